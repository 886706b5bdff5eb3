/*
 * Base for gear events, holding an optional SSID; the no-argument constructor leaves it null.
 */
package za.sollaRex.OpenMobile.events;

public class OMGearEvent extends OMEvent
{
    protected String ssid;

    public OMGearEvent()
    {

    }

    public OMGearEvent(String ssid)
    {
        this.ssid = ssid;
    }

    public String getSsid()
    {
        return ssid;
    }
}
