package za.sollaRex.OpenMobile.events;

/**
 * Event that contains the travel preference region that was downloaded
 * 
 */
public class OMTravelPreferenceRegionDownloadedEvent extends OMTravelPreferenceEvent
{
    /** The name of the downloaded region */
    private String region;
    
    /**
     * Public constructor storing event data. 
     * 
     * @param region the downloaded region
     */
    public OMTravelPreferenceRegionDownloadedEvent(String region)
    {
        super();
        
        this.region = region;
    }
    
    /**
     * Returns the downloaded region.
     * 
     * @return the region
     */
    public String getRegion()
    {
        return region;
    }
    
}
