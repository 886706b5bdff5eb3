package za.sollaRex.OpenMobile.security;

/**
 * This class defines the connection errors in application
 *
 */
public enum ConnectionError {
	/**
	 * Wi-Fi key invalid error
	 */
	WIFI_KEY_INVALID,
	
	/**
	 * failed to obtain the IP error
	 */
	FAILED_TO_OBTAIN_IP,
	
	/**
	 * Wi-Fi association failed
	 */
	ASSOCIATION_FAILED,
	
	/**
	 * EAP certificate failure
	 */
	EAP_CERTIFICATE_FAILURE,
	
	/**
	 * EAP authentication failure
	 */
	EAP_AUTHENTICATION_FAILURE	
}
