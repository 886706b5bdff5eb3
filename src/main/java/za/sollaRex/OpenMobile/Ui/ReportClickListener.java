/*
 * Handles the report button. It logs an analytics event with the hotspot's POP ID and SSID, shows
 * the pressed background, and opens HotspotReportActivity carrying the hotspot record and the
 * search coordinates.
 */
package za.sollaRex.OpenMobile.Ui;

import android.content.Intent;
import android.view.View;

import za.sollaRex.OpenMobile.R;
import za.sollaRex.OpenMobile.Util.OmLog;
import za.sollaRex.OpenMobile.analytics.ClientTracker;

final class ReportClickListener implements View.OnClickListener
{
	/**
	 * outer reference to the Hotspot detail activity
	 */
	final HotspotDetailActivity activity;

	ReportClickListener(final HotspotDetailActivity _activity)
	{
		activity = _activity;
	}

	@Override
	public final void onClick(View view)
	{
		OmLog.d("OM.HotspotDetailActivity", "Inside ReportButtonListener");

		//google analytics
		String googleAnalyticsLabel = activity.hotspotRecord.getmPopID() + "," + activity.hotspotRecord.getmSsid();
        OmLog.d("OM.HotspotDetailActivity", "GAVenueContactLabel = " + googleAnalyticsLabel);
		ClientTracker.sendEvent("hotspotfinder", "venue_report", googleAnalyticsLabel, 1L);

		activity.reportButton.setBackgroundResource(R.drawable.btn_dwn);
		Intent intent = new Intent(activity.appContext, HotspotReportActivity.class);
		// The record travels as an intent extra, so its class must be Serializable or Parcelable.
		// The coordinates stay strings.
		intent.putExtra("hotspot_record", activity.hotspotRecord);
		intent.putExtra("latitude", activity.searchLatitude);
		intent.putExtra("longitude", activity.searchLongitude);
		// CLEAR_TOP reuses a report activity already in the task and closes the activities above
		// it, instead of adding a second copy.
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		activity.startActivity(intent);
	}
}
