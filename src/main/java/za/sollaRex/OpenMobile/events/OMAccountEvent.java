package za.sollaRex.OpenMobile.events;

/**
 * The base class for any event that included account related
 * information/parameters.
 */
public class OMAccountEvent extends OMEvent
{
}
