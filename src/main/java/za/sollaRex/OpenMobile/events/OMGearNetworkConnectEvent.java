/*
 * Subclass that only forwards its SSID to the base event.
 */
package za.sollaRex.OpenMobile.events;

public class OMGearNetworkConnectEvent extends OMGearEvent
{

    public OMGearNetworkConnectEvent(String ssid)
    {
        super(ssid);
    }

}
