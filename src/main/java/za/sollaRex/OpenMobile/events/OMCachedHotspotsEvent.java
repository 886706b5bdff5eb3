package za.sollaRex.OpenMobile.events;

import java.util.List;

/**
 * Event that provides cached hotspot info for use elsewhere
 * 
 */
public class OMCachedHotspotsEvent extends OMEvent
{
    /** The List of cached hotspots */
    private final List cachedHotspotList;
    
    /**
     * Public constructor which stores the given cached hotspot List
     * 
     * @param cachedHotspotList the cached hotspot List
     */
    public OMCachedHotspotsEvent(List cachedHotspotList)
    {
        this.cachedHotspotList = cachedHotspotList;
    }

    /**
     * Gets the cached Hotspot List for whatever use the caller may have
     * 
     * @return the cached hotspot List
     */
	public List getCachedHotspotList() {
		return cachedHotspotList;
	}
}
