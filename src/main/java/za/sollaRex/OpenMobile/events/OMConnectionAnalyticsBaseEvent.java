package za.sollaRex.OpenMobile.events;

/**
 * The base class for any connection analytics event.
 */
public class OMConnectionAnalyticsBaseEvent extends OMEvent
{
    /**
     * Constructs a new base analytics connection event.
     */
    public OMConnectionAnalyticsBaseEvent()
    {
        super();
    }
}
