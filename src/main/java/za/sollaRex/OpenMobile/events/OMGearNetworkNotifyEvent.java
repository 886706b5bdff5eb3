/*
 * Subclass that only forwards its SSID to the base event.
 */
package za.sollaRex.OpenMobile.events;

public class OMGearNetworkNotifyEvent extends OMGearEvent
{
   public OMGearNetworkNotifyEvent(String ssid)
   {
      super(ssid);
   }
}
