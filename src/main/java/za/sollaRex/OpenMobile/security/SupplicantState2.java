package za.sollaRex.OpenMobile.security;

/**
 * This class describes the state of a supplicant
 */
public enum SupplicantState2 {
	/**
	 * associated to an AP
	 */
	ASSOCIATED,
	
	/**
	 * associating to an AP
	 */
	ASSOCIATING,
	
	/**
	 * authenticating with an AP
	 */
	AUTHENTICATING,
	
	/**
	 * authentication completed
	 */
	COMPLETED,
	
	/**
	 * disconnected from an AP
	 */
	DISCONNECTED,
	
	/**
	 * supplicant is dormant
	 */
	DORMANT,
	
	/**
	 * four-way handshake in progress
	 */
	FOUR_WAY_HANDSHAKE,
	
	/**
	 * group key handshake in progress
	 */
	GROUP_HANDSHAKE,
	
	/**
	 * supplicant is inactive
	 */
	INACTIVE,
	
	/**
	 * the interface is disabled
	 */
	INTERFACE_DISABLED,
	
	/**
	 * invalid state
	 */
	INVALID,
	
	/**
	 * scanning
	 */
	SCANNING,
	
	/**
	 * uninitialized
	 */
	UNINITIALIZED
}
