package za.sollaRex.OpenMobile.events;

/**
 * Event that contains information relating to a false positive action.
 * 
 */
public class OMFalsePositiveActionEvent extends OMConnectionAnalyticsBaseEvent
{
    /** The SSID location of the action. */
    private final String ssid;
    
    /** The MAC address location of the action. */
    private final String macAddress;
    
    
    /** The profileId of the action. */
    private final String profileId;
    
    /**The FalsePositiveAction associated with the action.*/
    private final FalsePositiveAction action;
    
    private final String latitude;
    private final String longitude;
    
    /**
     * Constructs a new false positive action event.
     * 
     * @param action the false positive action
     * @param ssid the SSID
     * @param macAddress the MAC address
     * @param profileId the profile ID
     * @param latitude the location latitude
     * @param longitude the location longitude
     */
    public OMFalsePositiveActionEvent(FalsePositiveAction action, String ssid, String macAddress, String profileId, String latitude, String longitude)
    {
        super();
        this.action = action;
        this.ssid = ssid;
        this.macAddress = macAddress;
        this.profileId = profileId;
        this.latitude = latitude;
        this.longitude = longitude;
    }
    
    public FalsePositiveAction getAction()
    {
        return action;
    }

    public String getMacAddress()
    {
        return macAddress;
    }
    
    public String getProfileId()
    {
        return profileId;
    }
    
    public String getSsid()
    {
        return ssid;
    }

    public String getmLat()
    {
        return latitude;
    }
  
    public String getmLon()
    {
        return longitude;
    }
}
