/*
 * Handles a tap on the detail screen's call button. It logs an analytics event labelled with the
 * hotspot's POP ID and SSID and switches the button to its pressed background. It then opens the
 * phone dialer with the number from HotspotState.searchTarget, the record the Places lookup
 * stored.
 */
package za.sollaRex.OpenMobile.Ui;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

import za.sollaRex.OpenMobile.R;
import za.sollaRex.OpenMobile.Hotspot.HotspotState;
import za.sollaRex.OpenMobile.Util.OmLog;
import za.sollaRex.OpenMobile.analytics.ClientTracker;

final class CallClickListener implements View.OnClickListener
{
	/**
	 * outer reference to the Hotspot detail activity
	 */
	final HotspotDetailActivity activity;

	CallClickListener(final HotspotDetailActivity _activity)
	{
		activity = _activity;
	}

	@Override
	public final void onClick(View view)
	{
		OmLog.d("OM.HotspotDetailActivity", "Inside CallButtonListener");

		//google analytics
		String googleAnalyticsLabel = activity.hotspotRecord.getmPopID() + "," + activity.hotspotRecord.getmSsid();
		OmLog.d("OM.HotspotDetailActivity", "GAVenueContactLabel = " + googleAnalyticsLabel);
		ClientTracker.sendEvent("hotspotfinder", "venue_contact", googleAnalyticsLabel, 1L);

		activity.callButton.setBackgroundResource(R.drawable.btn_dwn);

		Intent intent = new Intent (Intent.ACTION_DIAL);
		// ACTION_DIAL with a "tel:" URI only fills in the dialer, so the user still confirms the
		// call.
		intent.setData(Uri.parse("tel:" + HotspotState.searchTarget.getmPhone()));
		activity.activityContext.startActivity(intent);
	}
}
