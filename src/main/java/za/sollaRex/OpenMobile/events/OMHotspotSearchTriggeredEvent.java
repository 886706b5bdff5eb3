package za.sollaRex.OpenMobile.events;

/**
 * Event that contains information relating to a search action for a hotspot.
 * 
 */
public class OMHotspotSearchTriggeredEvent extends OMHotspotEvent
{
    /** The search string. */
    private final String searchedLocation;
    
    /** The location latitude. */
    private final String latitude;
    
    /** The location longitude. */
    private final String longitude;
    
    /** 
     * Whether an online search was performed.
     */
    private final boolean online;
    
    /**
     * Constructs a new hotspot search triggered event.
     * 
     * @param search the location search string associated with the event
     * @param latitude the triggered search location latitude 
     * @param longitude the triggered search location longitude 
     * @param online true if an online search was performed in addition
     *               to any offline search
     */
    public OMHotspotSearchTriggeredEvent(String search, String latitude, String longitude, boolean online)
    {
        super();
        
        this.searchedLocation = search;
        this.longitude = longitude;
        this.latitude = latitude;
        this.online = online;
    }
    
    /**
     * Returns the location latitude.
     * 
     * @return the location latitude
     */
    public String getLatitude()
    {
        return latitude;
    }

    /**
     * Returns the location longitude.
     * 
     * @return the location longitude
     */
    public String getLongitude()
    {
        return longitude;
    }

    /**
     * Returns the search string associated with the event.
     * 
     * @return the location search string
     */
    public String getSearchedLocation()
    {
        return searchedLocation;
    }
    
    /**
     * Returns true if an online search was performed in addition to any
     * offline search.
     *
     * @return true if an online search was performed, false otherwise
     */
    public boolean isOnline()
    {
        return online;
    }
}
