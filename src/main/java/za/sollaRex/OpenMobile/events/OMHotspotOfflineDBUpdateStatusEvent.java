package za.sollaRex.OpenMobile.events;

import za.sollaRex.OpenMobile.Hotspot.DbUpdateStatus;

/**
 * Event reporting the progress of an offline hotspot database update.
 */
public class OMHotspotOfflineDBUpdateStatusEvent extends OMEvent
{
	private DbUpdateStatus	status;
	private String			url;
	private int				progress;

	public OMHotspotOfflineDBUpdateStatusEvent(DbUpdateStatus status, String url, int progress)
	{
		this.status = status;
		this.url = url;
		this.progress = progress;
	}
}
