package za.sollaRex.OpenMobile.events;

/**
 * Base event for any changes that occur with a specific profile.
 */
public class OMProfileChangeEvent extends OMEvent
{
    /**
     * Constructor for change event.
     */
    public OMProfileChangeEvent() {
        super();
    }
}
