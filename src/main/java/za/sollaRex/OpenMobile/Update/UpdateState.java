/*
 * Lists the states the update logic moves through. PeriodicUpdateHandler and ConnectivityTracker
 * switch on these states.
 */
package za.sollaRex.OpenMobile.Update;

public enum UpdateState
{
	IDLE,
	UPDATE_PENDING,
	UPDATE_ACTIVE,
	PROVISION_ACTIVE,
	OFFLINE;
}
