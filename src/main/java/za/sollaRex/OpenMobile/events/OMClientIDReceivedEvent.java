package za.sollaRex.OpenMobile.events;

/**
 * Event fired whenever a client ID is received
 */
public class OMClientIDReceivedEvent extends OMEvent
{
	private String clientId;	//The received client ID

	/*
	 * Public constructor storing the client ID
	 * 
	 */	
	public OMClientIDReceivedEvent(String clientID)
	{
		this.clientId = clientID;
	}
	

	/**
	 * Provides a client ID
	 * 
	 * @return client id in string format
	 */
	public String getClientID()
	{
		return this.clientId;
	}
}
