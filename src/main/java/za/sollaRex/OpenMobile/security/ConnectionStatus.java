package za.sollaRex.OpenMobile.security;

/**
 * This class defines the possible connection status of a connecting wireless network
 */
public enum ConnectionStatus {	
	/**
	 * There is no connection
	 */
	DISCONNECTED,
	
	/**
	 * The link layer is connecting
	 */
	LINK_CONNECTING,
	
	/**
	 * The link layer is connected
	 */
	LINK_CONNECTED,
	
	/**
	 * Association with the access point failed
	 */
	ASSOCIATION_FAILED,
	
	/**
	 * Connection failed
	 */
	CONNECTION_FAILED,
	
	/**
	 * The network is not an iPass network
	 */	
	NOT_IPASS_NETWORK,
	
	/**
	 * The service is out of order
	 */
	SERVICE_OUTAGE,
	
	/**
	 * Service outage, connection attempt aborted
	 */
	SERVICE_OUTAGE_ABORT_ATTEMPT,
	
	/**
	 * Connecting 
	 */
	CONNECTING,
	
	/**
	 * Connection cancelled
	 */
	CONNECTION_CANCELLED,

	/**
	 * Obtaining an IP address
	 */
	OBTAINING_IP,
	
	/**
	 * Received an IP address
	 */
	RECEIVED_IP,
	
	/**
	 * IP configuration failed
	 */
	IP_CONFIG_FAILED,
	
	/**
	 * Security key required
	 */
	WIFI_KEY_REQUIRED,
	
	/**
	 * Invalid security key
	 */
	WIFI_KEY_INVALID,
	
	/**
	 * Authenticating
	 */
	AUTHENTICATING,
	
	/**
	 * Checking the connectivity of the network
	 */
	CHECKING_CONNECTVITY,	
	
	/**
	 * "Am I on" check failed
	 */
	AMION_FAILED,
	
	/**
	 * Certificate expired
	 */
	CERTIFICATE_EXPIRED,
	
	/**
	 * Before login
	 */
	PRE_AUTH,	

	/**
	 * Logging in
	 */
	LOGGING_IN,
	
	/**
	 * Captcha pending
	 */
	CAPTCHA_PENDING,
	
	/**
	 * Captcha succeeded
	 */
	CAPTCHA_SUCCESS,
	
	/**
	 * Captcha failed
	 */
	CAPTCHA_FAILED,
	
	/**
	 * Captcha rejected by the gateway
	 */
	CAPTCHA_GATEWAY_REJECTED,
	
	/**
	 * Captcha timed out
	 */
	CAPTCHA_TIMEOUT,
	
	/**
	 * Captcha closed, login failed
	 */
	CAPTCHA_CLOSE_LOGIN_FAILED,

	/**
	 * Login is succeeded
	 */
	LOGIN_SUCCESS,
	
	/**
	 * Login failed
	 */
	LOGIN_FAILED,

	LOGGING_OUT,
	LOGOUT_COMPLETED,

	/**
	 * Connected
	 */
	CONNECTED,
	
	/**
	 * Connected to a walled garden
	 */
	CONNECTED_WALLED,
	
	/**
	 * A link-local address is assigned as IP address
	 */
	LINK_LOCAL,	
	
	/**
	 * Disconnecting
	 */
	DISCONNECTING
}
