/*
 * Handles a tap on the directions button. It shows the pressed background, parses the stored
 * search coordinates and logs both endpoints and an analytics event. It then passes the search
 * position and the hotspot's position to HotspotUtils.getDirections with the activity context.
 */
package za.sollaRex.OpenMobile.Ui;

import android.view.View;

import za.sollaRex.OpenMobile.R;
import za.sollaRex.OpenMobile.Hotspot.HotspotUtils;
import za.sollaRex.OpenMobile.Util.OmLog;
import za.sollaRex.OpenMobile.analytics.ClientTracker;

final class DirectionsClickListener implements View.OnClickListener
{
	/**
	 * outer reference to the Hotspot detail activity
	 */
	final HotspotDetailActivity activity;

	DirectionsClickListener(final HotspotDetailActivity _activity)
	{
		activity = _activity;
	}

	@Override
	public final void onClick(View view)
	{
		OmLog.i("OM.HotspotDetailActivity", "Inside DirectionButtonListener");

		activity.directionButton.setBackgroundResource(R.drawable.btn_dwn);

		// All three values must be present. The coordinates are kept as strings and parsed at each
		// use, and if any value is missing the code only logs an error and requests nothing.
		if (activity.searchLatitude != null && activity.searchLongitude != null && activity.hotspotRecord != null)
		{
			try
			{
				OmLog.i("OM.HotspotDetailActivity", "source lat: " + Double.parseDouble(activity.searchLatitude) + " long: "
																	+ Double.parseDouble(activity.searchLongitude)
																	+ ", target lat: " + activity.hotspotRecord.getmLatitude()
																	+ " long: " + activity.hotspotRecord.getmLongitude());

				//google analytics
				String googleAnalyticsLabel = activity.hotspotRecord.getmPopID() + "," + activity.hotspotRecord.getmSsid();
				OmLog.d("OM.HotspotDetailActivity", "GAVenueDirectionsLabel = " + googleAnalyticsLabel);
				ClientTracker.sendEvent("hotspotfinder", "venue_directions", googleAnalyticsLabel, 1L);

				HotspotUtils.getDirections(activity.activityContext,
					Double.parseDouble(activity.searchLatitude),
					Double.parseDouble(activity.searchLongitude),
					activity.hotspotRecord.getmLatitude(),
					activity.hotspotRecord.getmLongitude());
			}
			catch (NumberFormatException e)
			{
				// A coordinate string that is not a number, such as "abc", already fails in the
				// first log line. In that case neither the analytics event nor the directions
				// request happens, and only the stack trace is printed.
				e.printStackTrace();
			}
		}
		else
		{
			OmLog.e("OM.HotspotDetailActivity", "source lat or long is null or mHotspotRecord is null, it should not be happening.");
		}
	}
}
