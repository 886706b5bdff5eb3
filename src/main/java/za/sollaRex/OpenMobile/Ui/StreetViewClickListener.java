/*
 * Routes a tap on the hotspot detail screen's street-view image: before photos have loaded it
 * opens the hotspot map screen for the same record, and afterwards it hands the system a
 * street-view URI built from the record's coordinates.
 */
package za.sollaRex.OpenMobile.Ui;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

import za.sollaRex.OpenMobile.Util.OmLog;

final class StreetViewClickListener implements View.OnClickListener
{
    /**
     * outer reference to the Hotspot detail activity
     */
    final HotspotDetailActivity activity;

    StreetViewClickListener(final HotspotDetailActivity _activity)
    {
        activity = _activity;
    }

	@Override
	public final void onClick(View view)
	{
		OmLog.d("OM.HotspotDetailActivity", "Inside mStreetViewImageClickListener");
		if (activity.photosLoaded == false)
		{
			Intent intent = new Intent(activity.appContext, HotspotMapActivity.class);
			intent.putExtra("hotspot_record", activity.hotspotRecord);
			// Any activities stacked above an existing HotspotMapActivity in this task are
			// finished, so the map screen comes to the top.
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			activity.startActivity(intent);
		}
		else
		{
			// open Street View at the hotspot's coordinates
			String  parameters = "google.streetview:cbll="
					+ activity.hotspotRecord.getmLatitude()
					+ ","
					+ activity.hotspotRecord.getmLongitude()
					+"&cbp=1,99.56,,1,-5.27&mz=21";

			// The URI is resolved by whichever installed app handles the google.streetview scheme.
			Intent viewIntent =  new Intent(Intent.ACTION_VIEW, Uri.parse(parameters));
			activity.startActivity(viewIntent);
		}
	}
}
