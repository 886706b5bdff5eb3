package za.sollaRex.OpenMobile.events;

import za.sollaRex.OpenMobile.Ui.ActivationTrigger;

/**
 * Event that contains information for state of the activation and type of the activation.
 *
 * @see OMProfileChangeEvent
 */
public class OMActivationEvent extends OMProfileChangeEvent
{
    /** Result of activation */
    private final boolean result;
    /** Type of activation */
    private final ActivationTrigger type;
    /** Change state from non bundle to bundle via activation */
    private final boolean bundle;

    /**
     * Public constructor storing the activation event data
     * @param type the type of activation
     * @param result the result of activation
     * @param bundle state changed to bundle
     */
    public OMActivationEvent(ActivationTrigger type, boolean result, boolean bundle)
    {
        this.type = type;
        this.result = result;
        this.bundle = bundle;
    }

    public boolean getResult()
    {
        return result;
    }

    public ActivationTrigger getType()
    {
        return type;
    }


    public boolean isBundle()
    {
        return bundle;
    }
}
