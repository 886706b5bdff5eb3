package za.sollaRex.OpenMobile.events;

/**
 * The base class for any hotspot event.
 */
public class OMHotspotEvent extends OMEvent
{
    /**
     * Constructs a new base hotspot event.
     */
    public OMHotspotEvent()
    {
        super();
    }
}
