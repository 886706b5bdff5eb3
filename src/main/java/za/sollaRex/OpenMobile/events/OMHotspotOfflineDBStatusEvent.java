/*
 * Event carrying one boolean, fixed at construction and returned by getHotspotOfflineDBStatus.
 */
package za.sollaRex.OpenMobile.events;

public class OMHotspotOfflineDBStatusEvent extends OMEvent
{
	private boolean	offlineDbStatus;

	public OMHotspotOfflineDBStatusEvent(boolean offlineDbStatus)
	{
		this.offlineDbStatus = offlineDbStatus;
	}

	public boolean getHotspotOfflineDBStatus()
	{
		return offlineDbStatus;
	}
}
