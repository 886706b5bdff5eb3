/*
 * Handles the detail screen's messages on the looper of the thread that created it, reading the
 * shared HotspotState.searchTarget record. A basic Places result either starts the detail query
 * or, on failure, shows the hotspot's own data or fetches an API key. A detail result selects
 * entries for street view. Timeout messages cancel the matching image download and pick a
 * fallback. Back and error-dialog messages close the screen, and a key result stores the key.
 */
package za.sollaRex.OpenMobile.Ui;

import android.os.Handler;
import android.os.Message;
import android.view.View;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import za.sollaRex.OpenMobile.Hotspot.GoogleApiKeySearch;
import za.sollaRex.OpenMobile.Hotspot.HandlerMessageType;
import za.sollaRex.OpenMobile.Hotspot.HotspotGPRecord;
import za.sollaRex.OpenMobile.Hotspot.HotspotState;
import za.sollaRex.OpenMobile.Util.App;
import za.sollaRex.OpenMobile.Util.OmLog;
import za.sollaRex.OpenMobile.config.ApplicationPrefs;

final class HotspotDetailHandler extends Handler
{
	/**
	 * outer reference to the Hotspot detail activity
	 */
	final HotspotDetailActivity activity;

	HotspotDetailHandler(final HotspotDetailActivity _activity)
	{
		activity = _activity;
	}

	@Override
	public final void handleMessage(Message msg)
	{
	    // The record is read once per message, since every search task overwrites this static
	    // field.
	    HotspotGPRecord record = HotspotState.searchTarget;
		if (msg.what == HandlerMessageType.GP_BASIC_RESULT.ordinal())
		{
			// Status is compared ignoring case. A null record or status counts as a failure, just
			// like any other string such as "ZERO_RESULTS".
			if (record == null || null == record.getmStatus() || !record.getmStatus().equalsIgnoreCase("OK"))
			{
				OmLog.e("OM.HotspotDetailActivity", "mHotspotGPRecord status is not OK!");

				// REQUEST_DENIED replaces detailLoader with a GoogleApiKeySearch whose answer
				// arrives as GOOGLE_API_KEY_RESULT. Any other failure marks the basic search done.
				// Either way the views are filled from the data already at hand.
				if (record != null && null != record.getmStatus() && record.getmStatus().equalsIgnoreCase("REQUEST_DENIED"))
				{
					activity.detailLoader = new GoogleApiKeySearch(activity.activityContext, activity.uiHandler);
					activity.detailLoader.search();
				}
				else
				{
					activity.onGooglePlaceBasicSearchDone();
				}

				activity.populateViews();
			}
			else
			{
				activity.onGooglePlaceBasicSearchDone();

				String googlePlaceId = record.getmDetailReference();
				HotspotDetailActivity.startDetailQuery(activity, googlePlaceId);
			}
		}
		else if (msg.what == HandlerMessageType.GP_DETAIL_RESULT.ordinal())
		{
			if (record != null && null != record.getmStatus() && record.getmStatus().equalsIgnoreCase("OK"))
			{
				List<String> streetViewList = new ArrayList<String>();
				Map<String, String> map = record.getmPhotoReferenceMap();
				for (String element : map.keySet())
				{
					// Only entries whose value is exactly "[]" are collected. For example,
					// {a:"[]", b:"[x]"} yields [a].
					if (map.get(element).equals("[]"))
					{
						streetViewList.add(element);
					}
				}

				activity.searchForHotspotStreetView(streetViewList);
			}
			else
			{
				OmLog.e("OM.HotspotDetailActivity", "mHotspotRecord or mHotspotGPRecord is null!!");
			}
			activity.populateViews();
		}
		else if (msg.what == HandlerMessageType.IMAGEDOWNLOAD_TIMEOUT.ordinal())
		{
			OmLog.e("OM.HotspotDetailActivity", "IMAGEDOWNLOAD_TIMEOUT, type is: " + msg.arg1 + " (0 is photo, 1 is streetview, 2 is no streetview, 3 is static map)");

			// On a photo timeout every pending photo task is cancelled, and the pager and its
			// indicator are hidden if no photo has arrived.
			if (msg.arg1 == 0)
			{
				for (int i = 0; i < activity.photoTaskList.size(); i++)
				{
					if (activity.photoTaskList != null && activity.photoTaskList.get(i)!= null)
					{
						activity.photoTaskList.get(i).cancel(true);
					}

					if (activity.photoList.size() == 0)
					{
						activity.viewPager.setVisibility(View.GONE);
						activity.pageIndicator.setVisibility(View.GONE);
					}
				}

				activity.photoProgressBar.setVisibility(View.GONE);
			}
			else if (msg.arg1 == 1)
			{
				if (activity.streetViewTask != null)
				{
					activity.streetViewTask.cancel(true);
				}

				// A timed-out street view falls back to the static map, and a timed-out static map
				// (arg1 3) falls back to the empty street view image. The no-street-view timeout
				// only cancels its task.
				HotspotDetailActivity.startStaticMapQuery(activity);
			}
			else if (msg.arg1 == 2)
			{
				if (activity.noStreetViewTask != null)
				{
					activity.noStreetViewTask.cancel(true);
				}
			}
			else if (msg.arg1 == 3)
			{
				if (activity.staticMapTask != null)
				{
					activity.staticMapTask.cancel(true);
				}

				HotspotDetailActivity.showEmptyStreetView(activity);
			}
		}
		// Back key pressed
		else if (msg.what == HandlerMessageType.BACKKEY_PRESSED.ordinal())
		{
			activity.finish();
		}
		// Error dialog OK pressed
		else if (msg.what == HandlerMessageType.ERROR_DIALOG_OK.ordinal())
		{
		    activity.finish();
		}
		else if (msg.what == HandlerMessageType.GOOGLE_API_KEY_RESULT.ordinal())
		{
			// The key is read from HotspotState.lastSearchCity and written both to App and to
			// ApplicationPrefs. A null value stores nothing.
			if (HotspotState.lastSearchCity != null)
			{
				String key = HotspotState.lastSearchCity;
				App.setHSFGoogleAPIKey(key);
				ApplicationPrefs.getInstance(activity.appContext).setHSFGoogleAPIKey(key);
			}
			else
			{
				OmLog.e("OM.HotspotDetailActivity", "GoogleAPIKey is null!");
			}
		}
	}
}
