/*
 * Event holding an SSID and BSSID pair set in the constructor; both fields are package-visible,
 * not private.
 */
package za.sollaRex.OpenMobile.events;

public class OMFalsePositiveEvent extends OMEvent
{
	String	ssid;
	String	bssid;

	public OMFalsePositiveEvent(String ssid, String bssid)
	{
		this.ssid = ssid;
		this.bssid = bssid;
	}

	public String getBssid()
	{
		return bssid;
	}

	public String getSsid()
	{
		return ssid;
	}
}
