/*
 * Runs a hotspot lookup off the UI thread and hands the result back through shared fields on the
 * HotspotListingHandler owner. doInBackground either queries the database for records near the
 * owner's position and sorts them by distance, or runs a name search when a string is given. In
 * both cases it stores at most owner.limit records in owner.hotspotList. onPostExecute runs on the
 * UI thread, closes the owner's progress dialog if it is showing, and posts OFFLINE_HOTSPOT_RESULT
 * so the handler knows the list is ready to read.
 */
package za.sollaRex.OpenMobile.Hotspot;

import android.os.AsyncTask;
import android.os.Handler;

import java.util.Collections;
import java.util.List;

import za.sollaRex.OpenMobile.Util.OmLog;

final class HotspotSearchTask extends AsyncTask<String, Void, Void>
{
	final HotspotListingHandler owner;
	Handler handler;

	HotspotSearchTask(final HotspotListingHandler listingHandler, final Handler handler)
	{
		this.owner = listingHandler;
		this.handler = handler;
	}

	protected final Void doInBackground(final String... searchStringPara)
	{
		// The shared list is emptied first, so a search that matches nothing leaves it empty
		// instead of still holding the previous results.
		if (this.owner.hotspotList != null)
		{
			this.owner.hotspotList.clear();
		}

		List<HotspotRecord> filteredRecords;
		// A null first argument selects the nearby search. Any string selects the name search,
		// whose results keep the order searchByName returns and are not sorted by distance.
		if (searchStringPara[0] == null)
		{
			// The owner's radius is multiplied by 1.60934, the miles-to-kilometres factor, before
			// the query; for example, a radius of 5 becomes about 8.05.
			filteredRecords = HotspotDBWrapper.getNearbyLocationsFromDB(this.owner.latitude
					, this.owner.longitude
					, HotspotListingHandler.parseSiteTypes(this.owner.siteTypes)
					, this.owner.regexFilter
					, 1.60934f * this.owner.radius);
			Collections.sort(filteredRecords, new DistanceComparator(this));
		}
		else
		{
			filteredRecords = HotspotListingHandler.searchByName(this.owner
					, searchStringPara[0]
					, HotspotListingHandler.parseSiteTypes(this.owner.siteTypes)
					, this.owner.regexFilter);
		}

		// With no matches, hotspotList stays as cleared above, or null if it was null.
		if (filteredRecords.size() > 0)
		{
			// Caps the result at owner.limit. For example, 40 matches with a limit of 25 keep the
			// first 25. subList returns a view backed by filteredRecords.
			final int resultSize = (filteredRecords.size() <= this.owner.limit ? filteredRecords.size() : this.owner.limit);
			this.owner.hotspotList = filteredRecords.subList(0, resultSize);
		}

		return (Void) null;
	}

	protected final void onPostExecute(final Void x)
	{
		// Close ProgressDialog
		if ((this.owner.progressDialog != null) && this.owner.progressDialog.isShowing())
		{
            OmLog.debug("OM.HotspotSearchListingHandler", "Dismissing the Search Progress Bar");
			// Dismissed here because onPostExecute runs on the UI thread, which dialogs require.
			this.owner.progressDialog.dismiss();
		}

		// Only a signal is posted; the receiver reads the records from owner.hotspotList.
		this.handler.sendEmptyMessage((HandlerMessageType.OFFLINE_HOTSPOT_RESULT.ordinal()));
	}
}
