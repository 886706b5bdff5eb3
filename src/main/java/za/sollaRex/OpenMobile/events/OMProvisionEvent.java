/*
 * Event reporting a ProvisionStep, a ProvisionResult and a persistent Wi-Fi scan flag together.
 * All three are fixed at construction and have no setters, so one event describes one moment of
 * the provisioning run.
 */
package za.sollaRex.OpenMobile.events;

import za.sollaRex.OpenMobile.Update.ProvisionResult;
import za.sollaRex.OpenMobile.Update.ProvisionStep;

public class OMProvisionEvent extends OMEvent
{
	private ProvisionStep	operationState;
	private ProvisionResult	result;
	private boolean			persistentWifiScan;

	public OMProvisionEvent(ProvisionStep operationState, ProvisionResult result, boolean persistentWifiScan)
	{
		this.operationState = operationState;
		this.result = result;
		this.persistentWifiScan = persistentWifiScan;
	}

	public ProvisionStep getOperationState()
	{
		return operationState;
	}

	public ProvisionResult getResult()
	{
		return result;
	}

	public boolean isPersistentWifiScan()
	{
		return persistentWifiScan;
	}
}
