package za.sollaRex.OpenMobile.events;

import java.util.List;

/**
 * A connection analytics event carrying the visible Wi-Fi networks.
 */
public class OMVisibleWifiNetworksEvent extends OMConnectionAnalyticsBaseEvent
{
    /** The list of visible networks */
    private final List listOfNetworks;

    /**
     * Public constructor
     * 
     * @param listOfNetworks the visible networks
     */
    public OMVisibleWifiNetworksEvent(List listOfNetworks)
    {
        super();

        this.listOfNetworks = listOfNetworks;
    }

    public List getListOfNetworks()
    {
        return listOfNetworks;
    }

}
