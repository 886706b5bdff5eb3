package za.sollaRex.OpenMobile.events;

/**
 * Base class for usage limit related events.
 */
public class OMUsageLimitEvent extends OMEvent
{
        
}
