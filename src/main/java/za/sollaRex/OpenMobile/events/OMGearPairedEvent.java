/*
 * Uses the no-argument base constructor, so getSsid returns null.
 */
package za.sollaRex.OpenMobile.events;

public class OMGearPairedEvent extends OMGearEvent
{
	public OMGearPairedEvent() 
	{
	}
	
	
}
