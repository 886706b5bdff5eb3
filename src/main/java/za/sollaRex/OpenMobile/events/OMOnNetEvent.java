package za.sollaRex.OpenMobile.events;

/**
 * A connection analytics event for when the user connects and the user is told he is OnNet.
 */
public class OMOnNetEvent extends OMConnectionAnalyticsBaseEvent
{
    /** The SSID. */
    private final String ssid;

    /** The location latitude. */
    private final String latitude;

    /** The location longitude. */
    private final String longitude;

    /** Whether the connection was successful. */
    private final boolean success;

    /** The profile ID associated with this connection. */
    private final String profileId;

    /**
     * Public constructor
     * 
     * @param success whether connection was successful
     * @param ssid the ssid
     * @param latitude the location latitude
     * @param longitude the location longitude
     * @param profileId the profile ID
     */
    public OMOnNetEvent(boolean success, String ssid, String latitude, String longitude, String profileId)
    {
        super();

        this.success = success;
        this.ssid = ssid;
        this.latitude = latitude;
        this.longitude = longitude;
        this.profileId = profileId;
    }

    // Return the location latitude
    public String getLatitude()
    {
        return latitude;
    }

    // Return the location longitude
    public String getLongitude()
    {
        return longitude;
    }

    // Return the profile ID
    public String getProfileId()
    {
        return profileId;
    }

    /**
     * Returns the SSID.
     */
    public String getSsid()
    {
        return ssid;
    }

    // Return whether it was a successful connection
    public boolean isSuccess()
    {
        return success;
    }

}
