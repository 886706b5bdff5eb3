package za.sollaRex.OpenMobile.Util;

/**
 * This enum indicates the internet state of the connection.
 *
 */
public enum ConnectionState {
	/**
	 * The connection state is unknown
	 */
	UNKNOWN,
	/**
	 * The device is connected to the internet.
	 */
	CONNECTED,
	/**
	 * The device is not connected to the internet
	 */
	DISCONNECTED,
	/**
	 * The device is connected to a walled garden, not the internet
	 */
	WALLED_GARDEN
}
