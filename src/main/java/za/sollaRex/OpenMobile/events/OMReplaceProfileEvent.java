package za.sollaRex.OpenMobile.events;

/**
 * Event due to a replace profile state
 * 
 */
public class OMReplaceProfileEvent extends OMProfileChangeEvent
{
    /**
     * The replace profile state. 
     */
    private ReplaceProfileState replaceProfileState;

    /**
     * Constructor that initialises the event replace state.
     */
    public OMReplaceProfileEvent(ReplaceProfileState replaceProfileState) {
        super();
        
        this.replaceProfileState = replaceProfileState;
    }
    
    /**
     * Returns the replace profile state.
     * 
     * @return the replace profile state.
     */
    public ReplaceProfileState getReplaceProfileState()
    {
        return replaceProfileState;
    }
}
