package za.sollaRex.OpenMobile.events;


import za.sollaRex.OpenMobile.Update.UpdateState;
/**
 * Event due to an update network state
 * 
 */
public class OMUpdateNetworkEvent extends OMProfileChangeEvent
{
    /**
     * The update state. 
     */
    private UpdateState updateState;

    /**
     * Constructor that initialises the event state.
     */
    public OMUpdateNetworkEvent(UpdateState updateState) {
        super();
        
        this.updateState = updateState;
    }
    
    /**
     * Returns the update state.
     * 
     * @return the update state.
     */
    public UpdateState getUpdateState()
    {
        return updateState;
    }
}
