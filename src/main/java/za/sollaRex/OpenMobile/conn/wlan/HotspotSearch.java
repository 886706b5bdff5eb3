/*
 * Runs a hotspot listing search for one stored false-positive row and keeps that row's identity
 * with it. getMessageObject packs the SSID, BSSID, insert date and location given at construction
 * into a HotspotEntry, which HotspotResultHandler reads from msg.obj.
 */
package za.sollaRex.OpenMobile.conn.wlan;

import android.content.Context;
import android.os.Handler;

import za.sollaRex.OpenMobile.Hotspot.HotspotListingHandler;

final class HotspotSearch extends HotspotListingHandler
{
	final FalsePositiveHandler owner;
	
	@Override
	public HotspotEntry getMessageObject()
    {
    	return new HotspotEntry(owner, ssid, bssid, date, latitude4, longitude4);
    }

    public String ssid;
    public String bssid;
    public String date;
	public String latitude4;
	public String longitude4;

    public HotspotSearch(FalsePositiveHandler owner, Context context, Handler handler, String lat, String lng, float area,
            String category, String ssid, String bssid, String date)
    {
        super(context, handler, lat, lng, area, 100, category);
        this.owner = owner;
        this.ssid = ssid;
        this.bssid = bssid;
        this.date = date;
        this.latitude4 = lat;
        this.longitude4 = lng;
    }
}
