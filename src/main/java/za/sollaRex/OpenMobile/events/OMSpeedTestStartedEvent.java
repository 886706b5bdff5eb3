package za.sollaRex.OpenMobile.events;

/**
 * Event that will let us know whether SpeedTest has started or been accessed by a user
 * 
 */
public class OMSpeedTestStartedEvent extends OMEvent
{
	private String networkType;	//The type of the network, e.g. 3G, 4G or Wifi
	private boolean ownNetwork;	//Whether the user is on one of the app's own networks or not
	
	/*
	 * Public constructor storing the speed test start data
	 * 
	 */	
	public OMSpeedTestStartedEvent(String nwtype, boolean ownNetworkFlag)
	{
		this.networkType = nwtype;
		this.ownNetwork = ownNetworkFlag;
	}
	
	/**
	 * Provides the type of the network
	 * 
	 * @return network type in String
	 */
	public String getNetworkType()
	{
		return this.networkType;
	}
	
	/**
	 * Provides whether the user is on one of the app's own networks
	 * 
	 * @return true if on one of the app's own networks
	 */
	public boolean isIpassNw()
	{
		return this.ownNetwork;
	}
}
