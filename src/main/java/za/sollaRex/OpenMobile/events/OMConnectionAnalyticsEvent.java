package za.sollaRex.OpenMobile.events;

import za.sollaRex.OpenMobile.diagnostics.CompositeAccumulator;

/**
 * Connection analytics events that contain dispatches to be made for an account.
 * 
 */
public class OMConnectionAnalyticsEvent extends OMConnectionAnalyticsBaseEvent
{
    /** The analytics type associated with the event. */
    private final AnalyticsType type;
    
    /** The accumulator associated with the event. */
    private final CompositeAccumulator accumulator;
    
    /**
     * Constructs a new connection analytics event.
     * 
     * @param type the analytics type associated with the event
     * @param accumulator the accumulator associated with the event
     */
    public OMConnectionAnalyticsEvent(AnalyticsType type, CompositeAccumulator accumulator)
    {
        super();        
        this.type = type;
        this.accumulator = accumulator;
    }
    
    /**
     * Returns the accumulator associated with the event.
     * 
     * @return the accumulator
     */
    public CompositeAccumulator getAccumulator()
    {
        return accumulator;
    }
    
    /**
     * Returns the type associated with the event.
     * 
     * @return the analytics type
     */
    public AnalyticsType getType()
    {
        return type;
    }
}
