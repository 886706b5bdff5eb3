package za.sollaRex.OpenMobile.security;

/**
 * This class represents the priorities of location service
 */
public enum LocationPriority {
	/**
	 * location as accurate as possible
	 */
	PRIORITY_HIGH_ACCURACY,
	
	/**
	 * balance between accuracy and power use
	 */
	PRIORITY_BALANCED_POWER_ACCURACY,
	
	/**
	 * no power used for location
	 */
	PRORITY_NO_POWER,
}
