/*
 * Data-free event; listeners react to its type alone.
 */
package za.sollaRex.OpenMobile.events;

public class OMWhiteListAvailableEvent extends OMEvent 
{
	public OMWhiteListAvailableEvent()
	{
		super();
	}
}
