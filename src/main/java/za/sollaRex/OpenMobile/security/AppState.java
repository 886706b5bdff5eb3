package za.sollaRex.OpenMobile.security;

/**
 *  OM application state
 */
public enum AppState {

	/**
	 *  state not yet initialized
	 */
	UNINITIALIZED,
	
	/**
	 * foreground app state
	 */
	FOREGROUND,
	
	/**
	 * background app state
	 */
	BACKGROUND
}
