/*
 * Callback that ProvisionListener invokes with each provision event it receives.
 */
package za.sollaRex.OpenMobile.receivers;

import za.sollaRex.OpenMobile.events.OMProvisionEvent;

public interface ProvisionCallback {
	void onProvisionCallback(OMProvisionEvent event);
}
