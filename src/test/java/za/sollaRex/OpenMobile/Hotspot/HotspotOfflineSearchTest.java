package za.sollaRex.OpenMobile.Hotspot;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static za.sollaRex.OpenMobile.Hotspot.HotspotFixture.hotspotDbFile;
import static za.sollaRex.OpenMobile.Hotspot.HotspotFixture.waitFor;

import android.app.ProgressDialog;
import android.os.Handler;
import android.os.Looper;
import android.text.Html;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;

import za.sollaRex.OpenMobile.R;
import za.sollaRex.OpenMobile.Ui.HotspotListActivity;
import za.sollaRex.OpenMobile.Util.App;
import za.sollaRex.OpenMobile.config.UserPrefs;

/** The hotspot finder offline: the list screen searches the downloaded hotspot database. */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = "za.sollaRex.OpenMobile.Hotspot")
public class HotspotOfflineSearchTest {

	@Before
	public void setUp() throws Exception {
		HotspotFixture.installProfile();
		HotspotFixture.writeHotspotDb(hotspotDbFile(),
				new Object[] { "OpenMobile", "Airport Lounge", 51.56, -0.12, "Terminal 1", "London", "", "UK", "AIRPORT", "WIFI", "Airport Lounge" },
				new Object[] { "OpenMobile", "Near Cafe", 51.501, -0.12, "1 High St", "London", "", "UK", "RESTAURANT", "WIFI", "Near Cafe" },
				new Object[] { "OtherNet", "Foreign Spot", 51.5005, -0.12, "2 High St", "London", "", "UK", "OTHER", "WIFI", "Foreign Spot" },
				new Object[] { "OpenMobile", "Wired Desk", 51.5003, -0.12, "3 High St", "London", "", "UK", "OTHER", "ETHERNET", "Wired Desk" },
				new Object[] { "OpenMobile", "Corner Inn", 51.78, 0.33, "Corner Rd", "Chelmsford", "", "UK", "HOTEL", "WIFI", "Corner Inn" },
				new Object[] { "OpenMobile", "Mid Hotel", 51.52, -0.12, "5 Park Ln", "London", "", "UK", "HOTEL", "WIFI", "Mid Hotel" });
		UserPrefs.getInstance(App.getContext()).setHotspotOfflineDataOn(true);
		HotspotFixture.setLocation(51.5, -0.12);
	}

	@Test
	public void listScreenShowsTheNearbyHotspotsOfTheOfflineDatabaseNearestFirst() throws Exception {
		HotspotListActivity activity = Robolectric.buildActivity(HotspotListActivity.class).setup().get();
		ListView list = activity.findViewById(R.id.list);
		waitFor(() -> list.getAdapter().getCount() > 0);

		assertEquals(asList("Near Cafe", "Mid Hotel", "Airport Lounge"), siteNames(list));
	}

	@Test
	public void siteTypeFilterAndKeywordNarrowTheSearch() throws Exception {
		assertEquals(asList("Mid Hotel", "Airport Lounge"), searchOffline(filter(true, true, false, false), null, 100, null));
		assertEquals(asList("Mid Hotel"), searchOffline(filter(true, true, true, true), "hotel", 100, null));
	}

	@Test
	public void limitKeepsTheNearestHotspots() throws Exception {
		assertEquals(asList("Near Cafe", "Mid Hotel"), searchOffline(filter(true, true, true, true), null, 2, null));
	}

	@Test
	public void citySearchFindsTheWifiHotspotsOfTheCityWithoutDistance() throws Exception {
		HotspotListingHandler search = startSearch(filter(true, true, true, true), null, 100, "London, UK");

		assertEquals(asList("Airport Lounge", "Near Cafe", "Mid Hotel"), names(search.getHotspotList()));
		assertEquals(-1.0, ((HotspotRecord) search.getHotspotList().get(0)).getmDistance(), 0.0);
	}

	@Test
	public void withoutTheDatabaseTheScreenSaysItIsEmptyAndOfflineModeGoesOff() throws Exception {
		hotspotDbFile().delete();
		HotspotListActivity activity = Robolectric.buildActivity(HotspotListActivity.class).setup().get();
		waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null && !(ShadowAlertDialog.getLatestAlertDialog() instanceof ProgressDialog));

		assertEquals(Html.fromHtml(activity.getString(R.string.hsf_db_empty)).toString(),
				((TextView) ShadowAlertDialog.getLatestAlertDialog().findViewById(android.R.id.message)).getText().toString());
		assertFalse(UserPrefs.getInstance(App.getContext()).isHotspotOfflineDataOn());
	}

	static Map<String, Boolean> filter(boolean airport, boolean hotel, boolean restaurant, boolean other) {
		Map<String, Boolean> filter = new LinkedHashMap<>();
		filter.put("AIRPORT", airport);
		filter.put("HOTEL", hotel);
		filter.put("RESTAURANT", restaurant);
		filter.put("OTHER", other);
		return filter;
	}

	/** The offline search as the list screen starts it, around the device. */
	static HotspotListingHandler startSearch(Map<String, Boolean> filter, String keyword, int limit, String city) throws Exception {
		AtomicInteger result = new AtomicInteger(-1);
		Handler handler = new Handler(Looper.getMainLooper(), message -> {
			result.set(message.what);
			return true;
		});
		HotspotListingHandler search = new HotspotListingHandler(App.getContext(), handler, "51.5", "-0.12", 20.0f, limit, "nearby", filter, keyword);
		search.setShowProgressDialog(false);
		search.searchOfflineHotspot(city);
		waitFor(() -> result.get() == HandlerMessageType.OFFLINE_HOTSPOT_RESULT.ordinal());
		return search;
	}

	static List<String> searchOffline(Map<String, Boolean> filter, String keyword, int limit, String city) throws Exception {
		return names(startSearch(filter, keyword, limit, city).getHotspotList());
	}

	static List<String> names(List records) {
		List<String> names = new ArrayList<>();
		for (Object record : records) {
			names.add(((HotspotRecord) record).getmSiteName());
		}
		return names;
	}

	static List<String> siteNames(ListView list) {
		List<String> names = new ArrayList<>();
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			names.add(((TextView) list.getAdapter().getView(i, null, list).findViewById(R.id.siteName)).getText().toString());
		}
		return names;
	}
}
