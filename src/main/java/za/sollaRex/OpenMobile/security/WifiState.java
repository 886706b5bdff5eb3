package za.sollaRex.OpenMobile.security;

/**
 * This class describes states of Wi-Fi.
 */
public enum WifiState {
	/**
	 * Wi-Fi is disabled
	 */
	WIFI_DISABLED,
	/**
	 * Wi-Fi is enabled, but no Wi-Fi networks are around 
	 */
	WIFI_NO_NETWORKS,
	
	/**
	 * Wi-Fi is enabled, and one or more Wi-Fi networks are available
	 */
	WIFI_NETWORKS_AVAILABLE,
	
	/**
	 * the Wi-Fi network is connecting
	 */
	WIFI_CONNECTING,
	
	/**
	 * the Wi-Fi network has been connected and authenticated
	 */
	WIFI_CONNECTED_AUTHENTICATED,
	
	/**
	 * the Wi-Fi network has been connected but not authenticated
	 */
	WIFI_CONNECTED_NOT_AUTHENTICATED,
	
	/**
	 * Wi-Fi and MDS are disabled
	 */
	MDS_WIFI_DISABLED,
	
	/**
	 * Wi-Fi and MDS are enabled, but no networks are around 
	 */
	MDS_WIFI_NO_NETWORKS,
	
	/**
	 * Wi-Fi and MDS are enabled, and one or more networks are available
	 */
	MDS_WIFI_NETWORKS_AVAILABLE
}
