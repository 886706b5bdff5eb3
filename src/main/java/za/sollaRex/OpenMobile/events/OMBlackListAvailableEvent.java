/*
 * Data-free event; listeners react to its type alone.
 */
package za.sollaRex.OpenMobile.events;

public class OMBlackListAvailableEvent extends OMEvent 
{
	public OMBlackListAvailableEvent()
	{
		super();
	}
}
