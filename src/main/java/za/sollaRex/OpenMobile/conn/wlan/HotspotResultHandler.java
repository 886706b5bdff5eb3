/*
 * Handles hotspot search replies and lengthens the expiry of false-positive rows whose network is
 * not listed near their location. For a result message it takes the hotspot list from the owner's
 * current hotspotSearch and the row identity from the HotspotEntry in msg.obj. It then compares
 * SSIDs, and if none matches it rewrites the row with hotspotValue as its expiry. HTTP failures
 * are only logged.
 */
package za.sollaRex.OpenMobile.conn.wlan;

import android.os.Handler;
import android.os.Message;

import za.sollaRex.OpenMobile.Hotspot.HandlerMessageType;
import za.sollaRex.OpenMobile.Hotspot.HotspotRecord;
import za.sollaRex.OpenMobile.Util.OmLog;

final class HotspotResultHandler extends Handler
{
	final FalsePositiveHandler owner;
	
	/**
	 * The no-argument Handler constructor binds to the Looper of the thread that creates the
	 * owning FalsePositiveHandler, which builds this handler in a field initializer.
	 */
	HotspotResultHandler(FalsePositiveHandler owner) {
		super();
		this.owner = owner;
	}

	@Override
	public final void handleMessage(Message msg)
    {
        // Message types are matched by their HandlerMessageType ordinal.
        if (msg.what == HandlerMessageType.HOTSPOT_RESULT.ordinal())
        {
        	owner.hotspotList = owner.hotspotSearch.getHotspotList();
            if (owner.hotspotList != null)
            {
            	OmLog.debug("OM.FalsePositiveHandler", "FalsePositiveHandler size of mHotspotList: " + owner.hotspotList.size());
            }
            HotspotEntry hotspotEntry = (HotspotEntry) msg.obj;
            OmLog.debug("OM.FalsePositiveHandler", "FalsePositiveHandler ssid = " + hotspotEntry.ssid);
            OmLog.debug("OM.FalsePositiveHandler", "FalsePositiveHandler mac = " + hotspotEntry.bssid);
            boolean isInList = false;
            if (owner.hotspotList != null && owner.hotspotList.size() > 0)
            {
                for (Object hotspotRecord : owner.hotspotList)
                {
                    // Only the SSID is compared, so a listed hotspot with the same name but a
                    // different BSSID still counts as a match.
                    if (((HotspotRecord) hotspotRecord).getmSsid().equals(hotspotEntry.ssid))
                    {
                        isInList = true;
                        break;
                    }
                }
            }


            OmLog.debug("OM.FalsePositiveHandler", "FalsePositiveHandler isInList = " + isInList);

            if (!isInList)
            {            
            	String valueString = Integer.toString(FalsePositiveHandler.hotspotValue);
            	// Keeps the original insert date but stores "30" as expiry; a located row stored
            	// with "5" then lasts 30 days from the original report instead of 5.
            	owner.database.updateRow(hotspotEntry.ssid, hotspotEntry.bssid, hotspotEntry.date, valueString, hotspotEntry.latitude, hotspotEntry.longitude);
            }
        }
        else if (msg.what == HandlerMessageType.HTTP_FAILED.ordinal())
        {
        	OmLog.debug("OM.FalsePositiveHandler", "Http failure with result code " + msg.arg1);
        }
    }
}
