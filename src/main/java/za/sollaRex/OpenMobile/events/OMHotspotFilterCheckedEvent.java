/*
 * Wraps a raw Map of filter choices; the reference is stored and returned unchanged, with key and
 * value types unchecked.
 */
package za.sollaRex.OpenMobile.events;

import java.util.Map;

public class OMHotspotFilterCheckedEvent extends OMHotspotEvent
{
    private Map filterMap;
    
    public OMHotspotFilterCheckedEvent(Map filterMap)
    {
        super();
        
        this.filterMap = filterMap;
    }
    
    public Map getFilterMap()
    {
        return filterMap;
    }
}
