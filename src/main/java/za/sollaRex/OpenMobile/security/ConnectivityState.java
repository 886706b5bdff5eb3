package za.sollaRex.OpenMobile.security;

/**
 * This class describes connectivity state of a connection.
 */
public enum ConnectivityState {

	/**
	 * Lower layer connected
	 */
	CONNECTED,
	
	/**
	 * Upper layer online
	 */
	ONLINE,
	
	/**
	 * Disconnected
	 */
	DISCONNECTED
}
