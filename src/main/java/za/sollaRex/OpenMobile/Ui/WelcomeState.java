package za.sollaRex.OpenMobile.Ui;

/**
 * What the screen knows about what to show the user.
 */
enum WelcomeState {
	
	/** The loading. */
	LOADING,
	/** The invalid package. */
	INVALID_PACKAGE,
	/** The default activate. */
	DEFAULT_ACTIVATE, 
	/** The no internet. */
	NO_INTERNET
	
}
