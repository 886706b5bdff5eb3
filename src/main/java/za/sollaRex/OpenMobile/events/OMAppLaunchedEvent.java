package za.sollaRex.OpenMobile.events;

/**
 * Event that contains info whenever the app is launched.
 * 
 */
public class OMAppLaunchedEvent extends OMEvent
{
    /**
     *  The type of the launch, e.g. "first", "full", "auto".
     */
    private final String launchType;  

    /** Client ID */
    private final String clientId;  

    /**
     *  Whether the app is in an Activated state or not.
     */
    private final boolean appActivatedState;        

    /**
     * The ID of the current Profile 
     */
    private final String profileId;        

    /**
     * The ID of the current install
     */
    private final String installId;        

    /**
     * The time of the last launch as a long value
     */
    private final long lastLaunch;    
        
    public OMAppLaunchedEvent(String launchType, String clientId, boolean appActivatedState, String profileId, String installId, long lastLaunch)
    {
        super();
        this.launchType = launchType;
        this.clientId = clientId;
        this.appActivatedState = appActivatedState;
        this.profileId = profileId;
        this.installId = installId;
        this.lastLaunch = lastLaunch;
   }

    /**
     * Returns the client ID of the launching app
     * 
     * @return the client ID
     */
    public String getClientId()
    {
        return clientId;
    }

    /**
     * Returns the Install ID of the app install
     * 
     * @return the install ID
     */
    public String getInstallId()
    {
        return installId;
    }

    /**
     * Returns the time of the last launch
     * 
     * @return the last launch time
     */
    public long getLastLaunch()
    {
        return lastLaunch;
    }

    /**
     * Returns what type of launch was it - first,full,auto, etc
     * 
     * @return the launch type
     */
    public String getLaunchType()
    {
        return launchType;
    }

    /**
     * Returns the profile ID associated with this launch event
     * 
     * @return the profile ID
     */
    public String getProfileId()
    {
        return profileId;
    }

    /**
     * Returns the Activation state of the app
     * 
     * @return Boolean
     */
    public boolean isAppActivatedState()
    {
        return appActivatedState;
    }
}
