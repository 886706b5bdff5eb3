/*
 * Carries one stored row's SSID, BSSID, insert date and location through a hotspot search, so the
 * result handler can rewrite that same row.
 */
package za.sollaRex.OpenMobile.conn.wlan;

final class HotspotEntry
{
	final FalsePositiveHandler owner;
	
	public String ssid;
	public String bssid;
	public String date;
	public String latitude;
	public String longitude;

    public HotspotEntry(FalsePositiveHandler owner, String ssid, String bssid, String date, String lat, String lng)
    {
    	super();
    	this.owner = owner;
        this.ssid = ssid;
        this.bssid = bssid;
        this.date = date;
        this.latitude = lat;
        this.longitude = lng;
    }
}
