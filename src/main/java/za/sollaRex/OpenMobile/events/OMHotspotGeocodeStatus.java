/*
 * Event carrying an int geocode status and a raw List; the list reference is kept as passed, so
 * later changes by the caller show through getSSIDList.
 */
package za.sollaRex.OpenMobile.events;

import java.util.List;

public class OMHotspotGeocodeStatus extends OMEvent
{
	private int		geocodeStatus;
	private List	ssidList;

	public OMHotspotGeocodeStatus(int geocodeStatus, List ssidList)
	{
		this.geocodeStatus = geocodeStatus;
		this.ssidList = ssidList;
	}

	public int getGeocodeStatus()
	{
		return geocodeStatus;
	}

	public List getSSIDList()
	{
		return ssidList;
	}
}
