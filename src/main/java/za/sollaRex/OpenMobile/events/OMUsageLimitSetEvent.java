package za.sollaRex.OpenMobile.events;

/**
 * Event that contains information relating to usage limit stored for an account.
 * 
 */
public class OMUsageLimitSetEvent extends OMUsageLimitEvent
{
    float mdsLimit;
    
    /**
     * Public constructor that sets usage limit.
     */
    public OMUsageLimitSetEvent(float limit)
    {
        super();
        
        this.mdsLimit = limit;
    }
    
    /** 
     * Returns the mdsLimit
     */
    public float getMDSLimit()
    {
        return mdsLimit;
    }
}
