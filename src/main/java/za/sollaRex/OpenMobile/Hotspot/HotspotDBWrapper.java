/*
 * Builds and runs parameterised queries against the offline hotspot database through the app's
 * ContentResolver at HotspotUris.hotspotsUri, and checks whether the database file exists. Each
 * query method assembles a selection with ? placeholders and a matching argument array.
 * buildSiteTypeSelection writes one "SiteType = ?" per space-separated site type plus an optional
 * MapSearchName LIKE clause, and splitSearchTerms supplies their values in the same order.
 * getNearbyLocationsFromDB adds distance, Wi-Fi and SSID filtering on top of the bounding-box
 * query and turns rows into HotspotRecord objects. The cursor-returning methods leave closing the
 * cursor to the caller.
 */
package za.sollaRex.OpenMobile.Hotspot;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.graphics.PointF;
import android.location.Location;
import android.net.Uri;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import za.sollaRex.OpenMobile.Util.App;
import za.sollaRex.OpenMobile.Util.OmLog;
import za.sollaRex.OpenMobile.Util.StringUtils;
import za.sollaRex.OpenMobile.config.ApplicationPrefs;

/*
	Class for interacting with the Hotspot ContentProvider which handles the offline hotspot data base
 */
public final class HotspotDBWrapper {

	/**
	 * Application context resolved once when the class loads; the file check and every query go
	 * through it.
	 */
	private static Context appContext =  App.getContext();

	// Boolean check if offline hotspot database is missing or empty (size <= 100KB)
	public static boolean isHotspotDBEmpty(){
		// Same file name and databases directory that HotspotDatabaseHelper opens.
		String dbLocation = appContext.getApplicationInfo().dataDir + "/databases/hotspots.db";
		File file = new File(dbLocation);
		// A file of exactly 102400 bytes still counts as empty; only larger files count as
		// populated.
		return (!file.exists() || file.length() <=  100 * 1024);
	}

	// Build a string selection for the given number of SiteTypes
	private static String buildSiteTypeSelection(int numberOfSiteTypes, String btnFilter){
		StringBuffer siteTypeSelection = new StringBuffer();
		// Create the SiteType selection containing the number of selection arguments equal to the
		// Number of SiteTypes
		if(numberOfSiteTypes > 0){
			// The leading " AND" lets the fragment follow a complete base condition directly; with
			// zero site types no group is opened.
			siteTypeSelection.append(" AND (");
		}
		// Example: 3 site types plus a filter give " AND (SiteType = ? OR SiteType = ? OR SiteType
		// = ? ) AND MapSearchName LIKE ?", which needs four arguments.
		for(int counter = 0; counter < numberOfSiteTypes; counter++){
			if(counter == numberOfSiteTypes - 1){
				siteTypeSelection.append("SiteType = ? )");
			}else{
				siteTypeSelection.append("SiteType = ? OR ");
			}
		}
		// The LIKE clause is added even with zero site types, so its argument must come from
		// splitSearchTerms called with the same btnFilter.
		if(!StringUtils.isNullOrEmpty(btnFilter)) {
			siteTypeSelection.append(" AND MapSearchName LIKE ?");
		}
		return siteTypeSelection.toString();
	}

	// Split the site types on spaces and append the search string as a LIKE pattern
	private static String[] splitSearchTerms(String searchTerm, String searchString){
		// The number of parts must equal the count passed to buildSiteTypeSelection, which callers
		// get from the same split; two adjacent spaces yield an empty SiteType argument.
		String[] selectionArgs = searchTerm.split(" ");

		if(!StringUtils.isNullOrEmpty(searchString)){
			// Wrapping in % makes LIKE match the text anywhere in MapSearchName, and appending it
			// last matches the clause's last position.
			selectionArgs = HotspotUtils.addElement(selectionArgs, "%" + searchString + "%");
	    }

		return selectionArgs;
	}

	/**
	 This method queries the offline hotspot database for hotspots within the user's current location.
	 */
	public static synchronized Cursor queryHotspotsByCurrentLocationFromDB(double latitudeMax, double longitudeMin, double latitudeMin, double longitudeMax, String siteTypeSearchString, String btnFilter ){
		// getNearbyLocationsFromDB reads these columns by name, including MapSearchName, which the
		// city query does not return.
		final String[] columns = { "SSID", 									// 0
				"SiteName", 													// 1
				"Latitude",													// 2
				"Longitude", 												// 3
				"SiteAddress", 												// 4
				"City",														// 5
				"State", 													// 6
				"Country", 													// 7
				"SiteType", 													// 8
				"MediaAccessType",											// 9
				"MapSearchName"};											// 10

		// Order must follow the four base placeholders: latitude upper bound, longitude lower
		// bound, latitude lower bound, longitude upper bound.
		String[] selectionArgs = {String.valueOf(latitudeMax),
								  String.valueOf(longitudeMin),
				                  String.valueOf(latitudeMin),
								  String.valueOf(longitudeMax)};

		// With no site types, neither the site-type nor the MapSearchName condition is added, so
		// btnFilter has no effect.
		if (siteTypeSearchString != null) {
			selectionArgs = HotspotUtils.concat(selectionArgs, splitSearchTerms(siteTypeSearchString, btnFilter));
		}

		OmLog.info("OM.HotspotDBWrapper", "queryHotspotsByCurrentLocation selectionArgs:" + Arrays.toString(selectionArgs));

		ContentResolver cr = appContext.getContentResolver();
		Uri hotspotUri = HotspotUris.hotspotsUri;

		StringBuffer selection = new StringBuffer();
		// Comparisons are strict, so a hotspot lying exactly on an edge of the box is not
		// returned.
		selection.append("Latitude < ? AND Longitude > ? AND Latitude > ? AND Longitude < ? ");

		// Append the siteTypes selection
		if (siteTypeSearchString != null) {
			String[] siteTypeSplit = siteTypeSearchString.split(" ");
			selection.append(buildSiteTypeSelection(siteTypeSplit.length, btnFilter));
		}

		OmLog.info("OM.HotspotDBWrapper", "HotspotsByCurrentLocation Selection: "+selection.toString());

		// Query the database
		Cursor dbCursor = cr.query(hotspotUri, columns,
								   selection.toString(), selectionArgs, null);
		return dbCursor;
	}

	/**
	 This method queries the offline hotspot data for hotspots within the user's selected city.
	 */
	public static Cursor queryHotspotsByCityFromDB(String cityDetails, String siteTypeSearchString, String btnFilter ){
		final String[] columns = { "SSID", 									// 0
				"SiteName", 													// 1
				"Latitude",													// 2
				"Longitude", 												// 3
				"SiteAddress", 												// 4
				"City",														// 5
				"State", 													// 6
				"Country", 													// 7
				"SiteType", 													// 8
				"MediaAccessType"};											// 9
		// Expects the label format CityQueryTask builds, e.g. "Springfield, Ohio, USA" becomes
		// three trimmed parts for City, State and Country.
		String[] cityVariables = cityDetails.split(",");
		for (int i = 0; i < cityVariables.length; i++) {
			cityVariables[i] = cityVariables[i].trim();
		}

		int cityVarLength = cityVariables.length;

		// City parts go first because the city conditions come before the site-type conditions;
		// siteTypeSearchString is split here and below without a null check, so it must not be
		// null.
		String[] selectionArgs = HotspotUtils.concat(cityVariables, splitSearchTerms(siteTypeSearchString, btnFilter));

		OmLog.info("OM.HotspotDBWrapper", "queryHotspotsByCity selectionArgs: " + Arrays.toString(selectionArgs));

		// Construct the selection statement
		ContentResolver cr = appContext.getContentResolver();
		Uri hotspotUri = HotspotUris.hotspotsUri;
		StringBuffer selection = new StringBuffer();

		// Three parts also filter on state; two parts mean the city label had no state.
		if(cityVarLength ==3){
			selection.append("City = ? AND State = ? AND Country = ? ");
		}
		else if(cityVarLength ==2) {
			selection.append("City = ? AND Country = ? ");
		}
		else
			{
				OmLog.error("OM.HotspotDBWrapper", "cityDetails size = " +cityVarLength+ ".This should never happen!");
			}

		// Append the siteTypes selection
		int numberOfSiteTypes = siteTypeSearchString.split(" ").length;
		selection.append(buildSiteTypeSelection(numberOfSiteTypes, btnFilter));

		OmLog.info("OM.HotspotDBWrapper", "queryHotspotsByCity Selection: " + selection.toString());

		// Query the database
		Cursor dbCursor = cr.query(hotspotUri, columns,
				selection.toString(), selectionArgs, null);

		return dbCursor;
	}

	/**
	 Returns the offline Wi-Fi hotspots within the search radius of the given location.
	 */
	public static List getNearbyLocationsFromDB(String lat, String lon, String siteTypeSearchString, String btnFilter, double searchRadius) {
		OmLog.info("OM.HotspotDBWrapper", "searchRadius =", searchRadius);

		// x is used as latitude and y as longitude: point 0 gives the maximum latitude, point 2
		// the minimum, point 3 the minimum longitude and point 1 the maximum.
		PointF[] queryPoints = HotspotUtils.getFineQueryPoints(lat, lon, searchRadius);
		Cursor dbCursor = queryHotspotsByCurrentLocationFromDB(queryPoints[0].x, queryPoints[3].y,
				queryPoints[2].x, queryPoints[1].y, siteTypeSearchString, btnFilter);

		HotspotUtils.querySsidSet();
		// A state of 1 lets hotspots outside the directories pass the filter below.
		int appActivatedState = ApplicationPrefs.getInstance(appContext).getAppActivatedState();

		List<HotspotRecord> listRec = new ArrayList<HotspotRecord>();

		// Double.parseDouble throws if lat or lon is not a number; the provider name is only a
		// label.
		Location loc = new Location("User");
		loc.setLatitude(Double.parseDouble(lat));
		loc.setLongitude(Double.parseDouble(lon));

		// A null cursor gives an empty list rather than an error.
		if (dbCursor != null) {
			while (dbCursor.moveToNext()) {
				String ssid = dbCursor.getString(dbCursor.getColumnIndex("SSID"));
				String mediaAccessType = dbCursor.getString(dbCursor.getColumnIndex("MediaAccessType"));
				double hotspotLat = dbCursor.getDouble(dbCursor.getColumnIndex("Latitude"));
				double hotspotLng = dbCursor.getDouble(dbCursor.getColumnIndex("Longitude"));

				Location hotspotLoc = new Location("Hotspot");
				hotspotLoc.setLatitude(hotspotLat);
				hotspotLoc.setLongitude(hotspotLng);

				// searchRadius is compared with this value directly, so both are in the same unit.
				double distance = HotspotUtils.calculateDistance(loc.getLatitude(), loc.getLongitude(),
						hotspotLoc.getLatitude(), hotspotLoc.getLongitude());

				// Skip hotspots outside the directories (unless activated), non Wi-Fi ones and those beyond the radius
				if (appActivatedState != 1 && !HotspotUtils.isSsidInDirectories(ssid) || !mediaAccessType.equalsIgnoreCase("WIFI")
						|| !(distance <= searchRadius)) {
					// && binds tighter than ||, so a row is skipped when it is outside the
					// directories while not activated, when it is not Wi-Fi, or when it is beyond
					// the radius; the negated <= also skips a NaN distance.
					continue;
				}

				HotspotRecord record = new HotspotRecord();
				record.setmSsid(ssid);
				record.setmSiteName(dbCursor.getString(dbCursor.getColumnIndex("SiteName")));
				record.setmLatitude(hotspotLat);
				record.setmLongitude(hotspotLng);
				record.setmSiteAddress(dbCursor.getString(dbCursor.getColumnIndex("SiteAddress")));
				record.setmCity(dbCursor.getString(dbCursor.getColumnIndex("City")));
				record.setmState(dbCursor.getString(dbCursor.getColumnIndex("State")));
				record.setmCountry(dbCursor.getString(dbCursor.getColumnIndex("Country")));
				record.setmSiteType(dbCursor.getString(dbCursor.getColumnIndex("SiteType")));
				record.setmMapSearchName(dbCursor.getString(dbCursor.getColumnIndex("MapSearchName")));
				record.setmImageResource(HotspotUtils.getImageResource(appContext, record.getmSiteType(), true));
				// Both image lookups use the same SiteType value; the boolean chooses which of the
				// two image variants is returned.
				String siteType = dbCursor.getString(dbCursor.getColumnIndex("SiteType"));
				record.setmImagePreviewResource(HotspotUtils.getImageResource(appContext, siteType, false));
				// Dividing by 1.6093, the kilometres in a mile, stores miles; e.g. 8.0465 becomes
				// 5.0.
				record.setmDistance(distance / 1.6093);
				listRec.add(record);
			}
			OmLog.debug("OM.HotspotDBWrapper", "The total number of offline hotspots nearby is " + listRec.size());
			dbCursor.close();
		}

		return listRec;
	}

	/**
	 * Returns a cursor of City, State and Country for rows whose City equals the keyword after its
	 * capitalisation is normalised; the caller must close it.
	 */
	public static Cursor queryOfflineCityFromDB(String cityKeyword) {

		final String[] columns = { "City",
				"State",
				"Country"};

		String[] selectionArgs = new String[1];


		// Lowercasing first means only word-initial letters end up upper case.
		String cityInit = cityKeyword.toLowerCase();

		char[] cityParts = cityInit.toCharArray();

		boolean capNext = false;

		// Capitalise the first letter of each word
		for(int index = 0; index < cityParts.length; index++){
			// Example: "st. john's wood" becomes "St. John'S Wood" because a period, an apostrophe
			// or whitespace starts a new word. A leading digit never starts a word, so "1st"
			// becomes "1St", and a hyphen does not either, so "saint-denis" becomes "Saint-denis".
			if (capNext == false && Character.isLetter(cityParts[index])) {
				cityParts[index] = Character.toUpperCase(cityParts[index]);
				capNext = true;
			}
			else if(Character.isWhitespace(cityParts[index]) ||(cityParts[index] == '.') || (cityParts[index] == '\'')  ){
				capNext = false;
			}
		}
		selectionArgs[0] = String.valueOf(cityParts);

		ContentResolver cr = appContext.getContentResolver();
		Uri hotspotUri = HotspotUris.hotspotsUri;

		// Query the database and return the cursor
		Cursor dbCursor = cr.query(hotspotUri, columns, "City = ?", selectionArgs,null);

		return dbCursor;

	}
}
