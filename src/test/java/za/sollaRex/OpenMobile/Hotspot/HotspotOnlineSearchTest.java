package za.sollaRex.OpenMobile.Hotspot;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static za.sollaRex.OpenMobile.Hotspot.HotspotFixture.hotspotJson;
import static za.sollaRex.OpenMobile.Hotspot.HotspotFixture.waitFor;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.ListView;
import android.widget.TextView;

import com.sun.net.httpserver.HttpServer;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.After;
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

/** The hotspot finder online: the list screen asks the hotspot directory server for the hotspots around the device. */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = "za.sollaRex.OpenMobile.Hotspot")
public class HotspotOnlineSearchTest {

	private final Queue<String> requests = new ConcurrentLinkedQueue<>();
	private String listing;
	private HttpServer server;

	@Before
	public void setUp() throws Exception {
		HotspotFixture.installProfile();
		server = HotspotFixture.startServer(exchange -> HotspotFixture.answer(200,
				exchange.getRequestURI().getPath().equals("/getmapkey") ? "{\"MapKey\":\"map-key\"}" : listing, requests).handle(exchange));
		HotspotFixture.setLocation(51.5, -0.12);
	}

	@After
	public void tearDown() {
		server.stop(0);
	}

	@Test
	public void listScreenShowsTheHotspotsTheDirectoryServerFindsAroundTheDevice() throws Exception {
		listing = "[" + hotspotJson("OpenMobile", "Station Cafe", "WIFI", 0.4) + "," + hotspotJson("OpenMobile", "Grand Hotel", "WIFI", 1.2) + "]";
		UserPrefs.getInstance(App.getContext()).setHotspotDistanceKMUnit(true);
		HotspotListActivity activity = Robolectric.buildActivity(HotspotListActivity.class).setup().get();
		ListView list = activity.findViewById(R.id.list);
		waitFor(() -> list.getAdapter().getCount() > 0);

		assertEquals(asList("Station Cafe", "Grand Hotel"), siteNames(list));
		// the server's distance is in miles; the user reads kilometres
		assertEquals("0.64 km", ((TextView) list.getAdapter().getView(0, null, list).findViewById(R.id.distance)).getText().toString());
		assertTrue(requests.toString(), requests.stream().anyMatch(r -> r.startsWith("GET /gethotspots?") && r.contains("lat=51.5&lng=-0.12")));
	}

	@Test
	public void parserKeepsOnlyWifiHotspotsOfTheProfileDirectories() {
		Context context = App.getContext();
		List records = new HotspotJsonParser(context).parseHotspotListingResponse(context, "[" + hotspotJson("OpenMobile", "Kept", "WIFI", 2.5) + ","
				+ hotspotJson("OpenMobile", "Wired", "ETHERNET", 0.1) + "," + hotspotJson("ForeignNet", "Foreign", "WIFI", 0.2) + ","
				+ hotspotJson("", "NoSsid", "WIFI", 0.3) + "]");

		assertEquals(1, records.size());
		HotspotRecord record = (HotspotRecord) records.get(0);
		assertEquals("Kept", record.getmSiteName());
		assertEquals(2.5, record.getmDistance(), 0.0);
		assertEquals("uid-Kept", record.getmUID());
	}

	@Test
	public void placeDetailsKeepBothOpeningPeriodsOfADay() throws Exception {
		Context context = App.getContext();
		HotspotGPRecord details = new HotspotJsonParser(context).parseHotspotGPDetailResponse(context, "{\"status\":\"OK\",\"result\":"
				+ "{\"opening_hours\":{\"open_now\":true,\"periods\":[{\"open\":{\"day\":1,\"time\":\"0800\"},\"close\":{\"day\":1,\"time\":\"1200\"}},"
				+ "{\"open\":{\"day\":1,\"time\":\"1400\"},\"close\":{\"day\":1,\"time\":\"2200\"}}]}}}");

		DayHours monday = (DayHours) details.getmOpenHoursMap().get("1");
		// as the detail screen shows a day's hours
		assertEquals("8:00am-12:00pm, 2:00pm-10:00pm", monday.openTime + "-" + monday.closeTime);
	}

	@Test
	public void malformedReplyLeavesTheListEmptyAndTellsThereIsNoHotspot() throws Exception {
		listing = "<html>gateway error</html>";
		HotspotListActivity activity = Robolectric.buildActivity(HotspotListActivity.class).setup().get();
		waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null && !(ShadowAlertDialog.getLatestAlertDialog() instanceof ProgressDialog));

		assertEquals(0, ((ListView) activity.findViewById(R.id.list)).getAdapter().getCount());
		assertEquals(activity.getString(R.string.no_record),
				((TextView) ShadowAlertDialog.getLatestAlertDialog().findViewById(android.R.id.message)).getText().toString());
	}

	@Test
	public void siteTypeFilterAndKeywordGoToTheServer() throws Exception {
		listing = "[" + hotspotJson("OpenMobile", "Airport Lounge", "WIFI", 3.0) + "]";
		HotspotListingHandler search = search(HotspotOfflineSearchTest.filter(true, false, false, true), "lounge");

		assertEquals(HandlerMessageType.HOTSPOT_RESULT.ordinal(), result.get());
		assertEquals(1, search.getHotspotList().size());
		String request = requests.stream().filter(r -> r.startsWith("GET /gethotspots?")).findFirst().get();
		assertTrue(request, request.contains("sitetype=AIRPORT%20OTHER") && request.contains("keyword=lounge"));
	}

	@Test
	public void serverErrorIsReportedWithItsStatus() throws Exception {
		server.removeContext("/");
		server.createContext("/", HotspotFixture.answer(500, "internal error", requests));
		HotspotListingHandler search = search(null, null);

		assertEquals(HandlerMessageType.HTTP_FAILED.ordinal(), result.get());
		assertEquals(500, status.get());
		assertNull(search.getHotspotList());
	}

	private final AtomicInteger result = new AtomicInteger(-1);
	private final AtomicInteger status = new AtomicInteger();

	/** The online search as the list screen starts it, around the device. */
	private HotspotListingHandler search(Map<String, Boolean> filter, String keyword) throws Exception {
		Handler handler = new Handler(Looper.getMainLooper(), message -> {
			status.set(message.arg1);
			result.set(message.what);
			return true;
		});
		HotspotListingHandler search = new HotspotListingHandler(App.getContext(), handler, "51.5", "-0.12", 20.0f, 100, "nearby", filter, keyword);
		search.searchWithoutProgressDialog();
		waitFor(() -> result.get() >= 0);
		return search;
	}

	static List<String> siteNames(ListView list) {
		List<String> names = new ArrayList<>();
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			names.add(((TextView) list.getAdapter().getView(i, null, list).findViewById(R.id.siteName)).getText().toString());
		}
		return names;
	}
}
