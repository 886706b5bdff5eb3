package za.sollaRex.OpenMobile;

import za.sollaRex.OpenMobile.Update.ProvisionResult;
import za.sollaRex.OpenMobile.Update.ProvisionStep;
import za.sollaRex.OpenMobile.events.OMProvisionEvent;
import za.sollaRex.OpenMobile.receivers.ProvisionCallback;
import za.sollaRex.OpenMobile.receivers.ProvisionListener;

/**
 * A class that implements the ProvisionCallback interface. This class provides
 * an utility method for checking whether provisioning completed successfully.
 * <p/>
 */
public class ProvisionEventListener implements ProvisionCallback {
	
	public ProvisionListener provisionTracker;
	
	public ProvisionEventListener() {
		provisionTracker = new ProvisionListener();
	}
	
	/** Assert that the provided Provisioning step and result indicate that
	 * provisioning has completed successfully.
	 * @param step : The provisioning step.
	 * @param result :  The provisioning result.
	 * @return true if provisioning has completed successfully, false otherwise.
	 */
	protected boolean isProvisionSuccessful(ProvisionStep step, ProvisionResult result) {
		return step == ProvisionStep.PROVISION_COMPLETED && result == ProvisionResult.SUCCESS;
	}

	
	/** Provisioning completion callback.
	 * @param provisionEventStatus the provisioning event. 
	 */
	@Override
	public void onProvisionCallback(OMProvisionEvent provisionEventStatus) {
		
	}

	
}
