package za.sollaRex.OpenMobile.security;

/**
 * User credential category.
 */
public enum CredentialType {
	/**
	 * Credentials assigned automatically.
	 */
	AUTO_ASSIGNED,
	
	/**
	 *  User configurable credentials.
	 */
	MANUAL_ASSIGNED
}
