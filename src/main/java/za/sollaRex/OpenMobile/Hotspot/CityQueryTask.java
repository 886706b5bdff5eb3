/*
 * Runs an offline city lookup off the main thread. The background step queries the hotspot
 * database for rows whose City matches the keyword. It turns each row into a "City, State,
 * Country" or "City, Country" label and publishes the distinct labels in
 * HotspotState.offlineCityNames. On the UI thread, the searcher's progress dialog is then
 * dismissed and an OFFLINE_CITY_RESULT message carrying the found flag is posted to the given
 * handler.
 */
package za.sollaRex.OpenMobile.Hotspot;

import android.database.Cursor;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;

import java.util.HashSet;
import java.util.Set;

import za.sollaRex.OpenMobile.Util.OmLog;
import za.sollaRex.OpenMobile.Util.StringUtils;

final class CityQueryTask extends AsyncTask<String, Integer, Boolean>{

	final CitySearcher searchView;
	Handler handler;

	CityQueryTask(CitySearcher citySearcher, Handler handler) {
		super();
		this.searchView = citySearcher;
		this.handler = handler;
	}

	@Override
	protected Boolean doInBackground(String... cityQueryString) {
		boolean hasCity = true;
		Cursor dbCursor = HotspotDBWrapper.queryOfflineCityFromDB(cityQueryString[0]);

		// A set keeps labels unique, so many hotspot rows in one city give a single entry.
		Set<String> set = new HashSet<String>();
		String city;
		String state;
		String country;
		
		if(dbCursor != null){
			while (dbCursor.moveToNext()) {
				
				city = dbCursor.getString(dbCursor.getColumnIndex("City"));
				state = dbCursor.getString(dbCursor.getColumnIndex("State"));
				country = dbCursor.getString(dbCursor.getColumnIndex("Country"));

				StringBuilder sb = new StringBuilder();
				if(!StringUtils.isNullOrEmpty(state)){
					sb.append(city).append(", ").append(state).append(", ").append(country);
				}else{
					sb.append(city).append(", ").append(country);
				}
				set.add(sb.toString());
			}

			OmLog.debug("OM.HotspotCitySearching", "The total number of offline city seaching is "+set.size());
			
			dbCursor.close();
		}

		if(set.size() <= 0){
			hasCity = false;
		}else{
			// The old set is emptied before it is replaced, so anything still holding the previous
			// reference sees it empty too; when nothing is found, the previous set is left as it
			// was.
			if(HotspotState.offlineCityNames != null){
				HotspotState.offlineCityNames.clear();
			}
			HotspotState.offlineCityNames = set;
		}

		return hasCity;
	}

	@Override
	protected void onPostExecute(Boolean hasCity) {

		searchView.dismissCitySearchingProgressDialog();

		Message msg = Message.obtain();
		msg.what = HandlerMessageType.OFFLINE_CITY_RESULT.ordinal();
		msg.obj = hasCity;
		handler.sendMessage(msg);
	}
}
