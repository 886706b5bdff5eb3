/*
 * Turns hotspot search events into updates of the dashboard's hotspot finder view. Each message's
 * what is compared with HandlerMessageType ordinals. A location change starts a nearby search, and
 * a live or offline result fills the preview flipper or shows the empty state. A timeout or a skip
 * resets the view. All the state it reads or writes, such as the search, timer, cache and view,
 * lives on the activity.
 */
package za.sollaRex.OpenMobile.Ui;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.Date;

import za.sollaRex.OpenMobile.Hotspot.HandlerMessageType;
import za.sollaRex.OpenMobile.Hotspot.HotspotRecord;
import za.sollaRex.OpenMobile.Hotspot.HotspotUtils;
import za.sollaRex.OpenMobile.R;
import za.sollaRex.OpenMobile.Util.OmLog;
import za.sollaRex.OpenMobile.config.UserPrefs;

final class HotspotMessageHandler extends Handler
{
  final MainDashboardActivity activity;

  HotspotMessageHandler(MainDashboardActivity paramMainDashboardActivity)
  {
    super();

    activity = paramMainDashboardActivity;
  }

  public final void handleMessage(Message paramMessage)
  {
    // Message codes are enum ordinals, so senders put HandlerMessageType ordinals in what, and
    // reordering the enum changes every code.
    if (paramMessage.what == HandlerMessageType.LOCATION_CHANGED.ordinal())
    {
		String lat = null;
		String longitude = null;
	        // Without a detector the search still runs, with null latitude and longitude.
	        if (activity.hotspotLocationDetector != null) 
		{
          
			activity.hotspotLocationDetector.dismissDetectingGPSProgressBar();
          
			lat = activity.hotspotLocationDetector.getLat();
			longitude = activity.hotspotLocationDetector.getLong();
			
        	}
          
		activity.searchHotspots(lat, longitude, "nearby");
    
	}
    else if ((paramMessage.what == HandlerMessageType.HOTSPOT_RESULT.ordinal()) || (paramMessage.what == HandlerMessageType.OFFLINE_HOTSPOT_RESULT.ordinal()))
    {
      activity.hotspotFinderView.setProgressBar(false);

      if (activity.hotspotDetectTimer != null)
      {
        // Any result cancels the running detection timer and then resets it on the activity.
        activity.hotspotDetectTimer.cancel();
        activity.resetHotspotDetectTimer();
      }

      if (activity.hotspotSearch.getHotspotList() != null)
      {
        boolean isHotspotResult = paramMessage.what == HandlerMessageType.HOTSPOT_RESULT.ordinal();

        // Only live (non-cached) results refresh the preview cache and its timestamp
        if (isHotspotResult && (!activity.usingHotspotCache))
        {
          // The stored preview time is in epoch milliseconds from Date.getTime().
          long l = new Date().getTime();
          UserPrefs.getInstance(activity.app).setLastSearchHSFPreviewTime(l);
          activity.cachedHotspots = activity.hotspotSearch.getHotspotList();
        }

        int j = activity.hotspotSearch.getHotspotList().size();

        OmLog.info("OM.MainDashboardActivity", "hotspots searched on preview is:" + j);

        String str1 = "";

        // The count label caps at ten: 7 results show 7, while 14 show 10+.
        if (j <= 10)
          str1 = String.valueOf(j);
        else
          str1 = "10+";

        activity.hotspotFinderView.setNumberOfHotspotsText(str1);

        if (j > 0)
        {
          activity.hotspotFinderView.showHotspotFinderIcon(false);
          activity.hotspotFinderView.showEnableLocationTextView(false);
          activity.hotspotFinderView.showNearbyHotspotsLayout(true);
          activity.hotspotFinderView.showHotspotsFinderLayout(false);

          boolean bool = UserPrefs.getInstance(activity.app).isHotspotDistanceKMUnit();

          int k = 0;

          // At most ten rows are built, matching the label. With 14 results, k runs from 0 to 9.
          while ((k < j) && (k < 10))
          {
            HotspotRecord localHotspotRecord = (HotspotRecord)activity.hotspotSearch.getHotspotList().get(k);

            int i1 = localHotspotRecord.getmImagePreviewResource();
            String str2 = "";

            // A distance of -1.0 leaves the distance text blank. Any other distance is formatted
            // according to the kilometre-unit preference.
            if (localHotspotRecord.getmDistance() != -1.0D)
              str2 = HotspotUtils.getPreviewDistanceString(localHotspotRecord.getmDistance(), bool);

            String str3 = localHotspotRecord.getmMapSearchName();

            // Each row is inflated without a parent, then filled with the record's preview icon,
            // distance text and map search name before being added to the flipper.
            LinearLayout localLinearLayout = (LinearLayout)((LayoutInflater)activity.app.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.hotspot_preview_flipper, null);

            ((ImageView)localLinearLayout.findViewById(R.id.siteIcon)).setBackgroundResource(i1);

            ((TextView)localLinearLayout.findViewById(R.id.distance)).setText(str2);

            TextView localTextView = (TextView)localLinearLayout.findViewById(R.id.siteName);

            localTextView.setText(str3);

            activity.hotspotFinderView.addLinearLayoutInViewFlipper(localLinearLayout);

            k++;
          }

          // After all rows are added, the view is redrawn, reset to its first child and flipped.
          activity.hotspotFinderView.invalidate();
          activity.hotspotFinderView.showFirstChild();
          activity.hotspotFinderView.flipView();
        }
        else
        {
          // An empty result list gives the same finder layout and icon as a null list or a
          // timeout.
          activity.hotspotFinderView.showHotspotFinderIcon(true);
          activity.hotspotFinderView.showEnableLocationTextView(false);
          activity.hotspotFinderView.showNearbyHotspotsLayout(false);
          activity.hotspotFinderView.showHotspotsFinderLayout(true);
        }
      }
      else
      {
        activity.hotspotFinderView.showHotspotFinderIcon(true);
        activity.hotspotFinderView.showEnableLocationTextView(false);
        activity.hotspotFinderView.showNearbyHotspotsLayout(false);
        activity.hotspotFinderView.showHotspotsFinderLayout(true);
      }
    }
    else if (paramMessage.what == HandlerMessageType.PREVIEW_HOTSPOT_SEARCH_TIMEOUT.ordinal())
    {
      activity.hotspotFinderView.setProgressBar(false);
      activity.hotspotFinderView.showHotspotFinderIcon(true);
      activity.hotspotFinderView.showEnableLocationTextView(false);
      activity.hotspotFinderView.showNearbyHotspotsLayout(false);
      activity.hotspotFinderView.showHotspotsFinderLayout(true);
    }
    else if (paramMessage.what == HandlerMessageType.SKIP_PRESSED.ordinal())
    {
      // A skip differs from a timeout only in hiding the finder icon and showing the
      // enable-location text.
      activity.hotspotFinderView.setProgressBar(false);
      activity.hotspotFinderView.showHotspotFinderIcon(false);
      activity.hotspotFinderView.showEnableLocationTextView(true);
      activity.hotspotFinderView.showNearbyHotspotsLayout(false);
      activity.hotspotFinderView.showHotspotsFinderLayout(true);
    }
  }


}
