package za.sollaRex.OpenMobile.events;

import java.util.List;

/**
 * Event that contains information relating to a change in the list of
 * preferred networks.
 * 
 */
public class OMPreferredNetworksEvent extends OMEvent
{
	/**
	 * The preferred list elements.
	 */
	private List preferredList;
	
	/**
	 * Public constructor storing the preferred networks status event
	 * data.
	 * 
	 * @param preferredList the network SSID list
	 */
	public OMPreferredNetworksEvent(List preferredList)
	{
		super();
		
		this.preferredList = preferredList;
	}
	
	/**
	 * Returns the preferred list.
	 * 
	 * @return the preferred list
	 */
	public List getPreferredList()
	{
		return preferredList;
	}
}
