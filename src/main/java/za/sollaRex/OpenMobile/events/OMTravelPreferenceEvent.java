package za.sollaRex.OpenMobile.events;

/**
 * The base class for an OMEvent representing an action that
 * occurred in the travel preferences area of the app.
 */
public class OMTravelPreferenceEvent extends OMEvent
{
    /**
     * Constructs a new travel preference event.
     */
    public OMTravelPreferenceEvent()
    {
        super();
    }
}
