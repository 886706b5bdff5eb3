package za.sollaRex.OpenMobile.security;

/**
 * <p>This list describes the possible modes of connection.</p>
 */
public enum ConnectionMode {
	
	/**
	 * <p>Connection mode is not initialized.</p>
	 */
	UNINITIALIZED,
	
	/**
	 * <p>Connection initiated through the OS.</p>
	 */
	OS_CONN, 
	
	/**
	 * <p>User initiated connection.</p>
	 */
	USER_CONN,

	/**
	 * <p>Automatic connection.</p>
	 */	
	AUTO_CONN,
	
	/**
	 * <p>Forced connection.</p>
	 */
	FORCED_CONN
}
