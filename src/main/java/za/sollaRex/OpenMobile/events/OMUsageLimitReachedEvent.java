package za.sollaRex.OpenMobile.events;

/**
 * Event signalling that the usage limit has been reached.
 * 
 */
public class OMUsageLimitReachedEvent extends OMUsageLimitEvent
{
    
    /**
     * Public constructor.
     */
    public OMUsageLimitReachedEvent()
    {
        super();        
    }
}
