package za.sollaRex.OpenMobile.events;

/**
 * Event that contains information relating to the preferred status of a network
 * 
 */
public class OMPreferredNetworkEvent extends OMEvent
{
    /**
     * The SSID of the hotspot whose preferred status changed.
     */
    private String ssid;
    
    /**
     * Whether the network was added to the preferred networks list.
     * If false, the network was removed from the preferred networks
     * list.
     */
    private boolean preferred;
    
    /**
     * Public constructor storing the preferred network status event
     * data.
     * 
     * @param ssid the SSID of the hotspot
     * @param preferred whether the network was added to the preferred
     *                  networks list or not
     */
    public OMPreferredNetworkEvent(String ssid, boolean preferred)
    {
        super();
        
        this.ssid = ssid;
        this.preferred = preferred;
    }
    
    /**
     * Returns the SSID of the preferred network status change.
     * 
     * @return the network SSID
     */
    public String getSsid()
    {
        return ssid;
    }
    
    /**
     * Returns whether the network was added to the preferred networks list
     * or not. If false, the network was removed from the preferred networks
     * list.
     * 
     * @return whether the network was added/removed
     */
    public boolean isPreferred()
    {
        return preferred;
    }
}
