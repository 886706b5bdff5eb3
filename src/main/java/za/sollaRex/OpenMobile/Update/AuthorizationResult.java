/*
 * Lists the authorization outcomes that AuthorizationManager records.
 */
package za.sollaRex.OpenMobile.Update;

public enum AuthorizationResult {
	Pending,
	Rejected,
	Authorized,
	AuthorizedSwitchProfile
}
