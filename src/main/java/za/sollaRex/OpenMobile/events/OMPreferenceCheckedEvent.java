package za.sollaRex.OpenMobile.events;

/**
 * Event that will let calling classes know a boolean preference has been
 * checked and its state and preference type.
 * 
 */
public class OMPreferenceCheckedEvent extends OMEvent
{
    private final boolean enabled;
    private final PreferenceType preferenceType;
    
    /**
     * Constructor the populates the fields the event will present for the
     * listener
     * 
     * @param preferenceType  type of preference changed
     * @param enabled      state of preference, enabled or disabled
     */
    public OMPreferenceCheckedEvent(PreferenceType preferenceType, boolean enabled)
    {
        super();
        this.enabled = enabled;
        this.preferenceType = preferenceType;
    }
    
    /**
     * Returns the type of preference changed
     * 
     * @return PreferenceType
     */
    public PreferenceType getPreferenceType()
    {
        return preferenceType;
    }
    
    /**
     * Returns whether the preference changed - state of the change
     * (enabled or disabled)
     * 
     * @return boolean preference state
     */
    public boolean isEnabled()
    {
        return enabled;
    }
}
