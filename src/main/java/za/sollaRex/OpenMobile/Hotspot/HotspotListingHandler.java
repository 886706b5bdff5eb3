package za.sollaRex.OpenMobile.Hotspot;

import android.app.ProgressDialog;
import android.content.Context;
import android.database.Cursor;
import android.os.Handler;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import za.sollaRex.OpenMobile.R;
import za.sollaRex.OpenMobile.Util.App;
import za.sollaRex.OpenMobile.config.ApplicationPrefs;

/**
 * Searches the hotspots around a place: online in the provider's hotspot
 * directory, or offline in the downloaded hotspot database (by place or city).
 * The result is in getHotspotList() when the handler gets HOTSPOT_RESULT or
 * OFFLINE_HOTSPOT_RESULT.
 */
public class HotspotListingHandler extends HotspotSearchHandler
{
	protected float radius;
	protected int limit;
	protected String mode;
	Map siteTypes;
	String regexFilter;
	protected String userQuery;
	List hotspotList;
	private boolean useCache;

	public HotspotListingHandler(Context context, Handler handler, String latitude, String longitude, float radius, int limit, String mode)
	{
		this(context, handler, latitude, longitude, radius, limit, mode, null, null);
	}

	public HotspotListingHandler(Context context, Handler handler, String latitude, String longitude, float radius, int limit, String mode,
			Map siteTypeFilter, String keyword)
	{
		super(context, handler);
		createHttpClient();
		this.latitude = latitude;
		this.longitude = longitude;
		this.radius = radius;
		this.limit = limit;
		this.mode = mode;
		this.siteTypes = siteTypeFilter;
		this.regexFilter = keyword;
		this.userQuery = parseSiteTypes(siteTypeFilter);
	}

	/** The enabled site types of the filter, separated by spaces (null for no filter). */
	static String parseSiteTypes(Map siteTypeFilter)
	{
		if (siteTypeFilter == null)
			return null;
		StringBuilder types = new StringBuilder();
		for (Iterator it = siteTypeFilter.keySet().iterator(); it.hasNext();)
		{
			String type = (String) it.next();
			if (((Boolean) siteTypeFilter.get(type)).booleanValue())
				types.append(types.length() > 0 ? " " : "").append(type);
		}
		return types.length() > 0 ? types.toString() : null;
	}

	/** The offline hotspots of the given city ("City, State, Country" or "City, Country"). */
	static List searchByName(HotspotListingHandler owner, String city, String siteTypes, String regexFilter)
	{
		List records = new ArrayList();
		if (siteTypes == null)
			return records;
		Cursor cursor = HotspotDBWrapper.queryHotspotsByCityFromDB(city, siteTypes, regexFilter);
		if (cursor == null)
			return records;
		HotspotUtils.querySsidSet();
		boolean activated = ApplicationPrefs.getInstance(App.getContext()).getAppActivatedState() == 1;
		while (cursor.moveToNext())
		{
			String ssid = cursor.getString(0);
			if (!activated && !HotspotUtils.isSsidInDirectories(ssid) || !cursor.getString(9).equalsIgnoreCase("WIFI"))
				continue;
			HotspotRecord record = new HotspotRecord();
			record.setmSsid(ssid);
			record.setmSiteName(cursor.getString(1));
			record.setmLatitude(cursor.getDouble(2));
			record.setmLongitude(cursor.getDouble(3));
			record.setmSiteAddress(cursor.getString(4));
			record.setmCity(cursor.getString(5));
			record.setmState(cursor.getString(6));
			record.setmCountry(cursor.getString(7));
			record.setmSiteType(cursor.getString(8));
			record.setmMapSearchName(cursor.getString(1));
			record.setmImageResource(HotspotUtils.getImageResource(owner.context, record.getmSiteType(), true));
			record.setmImagePreviewResource(HotspotUtils.getImageResource(owner.context, record.getmSiteType(), false));
			record.setmDistance(-1.0D);
			records.add(record);
		}
		cursor.close();
		return records;
	}

	public final List getHotspotList()
	{
		return hotspotList;
	}

	public final void setHotspotList(List list)
	{
		hotspotList = list;
	}

	/** Deliver the given (cached) hotspot list instead of asking the server. */
	public final void setUseCache(boolean use)
	{
		useCache = use;
	}

	@Override
	public void search()
	{
		if (useCache)
		{
			handler.sendEmptyMessage(getMessageType());
			return;
		}
		super.search();
	}

	public final void searchWithoutProgressDialog()
	{
		setShowProgressDialog(false);
		search();
	}

	/** Search the offline database: around the place, or in the city when one is given. */
	public final void searchOfflineHotspot(String city)
	{
		if (showProgressDialog)
		{
			progressDialog = ProgressDialog.show(context, null, getShowMessageString(), true);
		}
		new HotspotSearchTask(this, handler).execute(city);
	}

	@Override
	protected String getUrlString()
	{
		return HotspotUrls.getHotspotListingURI(latitude, longitude, radius, limit, userQuery, regexFilter);
	}

	@Override
	protected String getShowMessageString()
	{
		return context.getResources().getString(R.string.searching_hotspots);
	}

	@Override
	protected int getMessageType()
	{
		return HandlerMessageType.HOTSPOT_RESULT.ordinal();
	}

	@Override
	protected void parseResponse(String response)
	{
		hotspotList = responseParser.parseHotspotListingResponse(context, response);
	}
}
