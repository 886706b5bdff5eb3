/*
 * Event pairing a NetworkCollection with the ProvisioningEventType of the update that produced it.
 * Both are final, set once in the constructor, and the getters hand back the same references; the
 * fields are protected, so subclasses can read them directly.
 */
package za.sollaRex.OpenMobile.events;

import za.sollaRex.OpenMobile.netstate.NetworkCollection;

public class OMAvailableNetworksEvent extends OMEvent
{
	protected final NetworkCollection		networkList;
	protected final ProvisioningEventType	updateType;

	public OMAvailableNetworksEvent(NetworkCollection networkList, ProvisioningEventType updateType)
	{
		this.networkList = networkList;
		this.updateType = updateType;
	}

	public NetworkCollection getNetworkList()
	{
		return networkList;
	}

	public ProvisioningEventType getUpdateType()
	{
		return updateType;
	}
}
