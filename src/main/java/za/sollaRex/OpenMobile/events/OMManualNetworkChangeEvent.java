package za.sollaRex.OpenMobile.events;

import java.util.ArrayList;
import java.util.List;

/**
 * A connection analytics event sent when the user enables/disables their manual networks.
 */
public class OMManualNetworkChangeEvent extends OMConnectionAnalyticsBaseEvent
{
    List manualNetworks = new ArrayList();

    /**
     * Public constructor
     * 
     * @param manualNetworks the manual networks, may be null
     */
    public OMManualNetworkChangeEvent(List manualNetworks)
    {
        super();
        //Copy any entries of the given List into our own manualNetworks field
        if (manualNetworks != null)
        {
        	this.manualNetworks.addAll(manualNetworks);
        }
    }

    /**
     * Gets the manual networks stored with the event
     */
    public List getManualNetworks()
    {
        return manualNetworks;
    }
}
