package za.sollaRex.OpenMobile.Ui;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static za.sollaRex.OpenMobile.Hotspot.HotspotFixture.hotspotJson;
import static za.sollaRex.OpenMobile.Hotspot.HotspotFixture.waitFor;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.sun.net.httpserver.HttpServer;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.stream.Collectors;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.android.controller.ActivityController;

import za.sollaRex.OpenMobile.Hotspot.HotspotFixture;
import za.sollaRex.OpenMobile.Hotspot.HotspotUtils;
import za.sollaRex.OpenMobile.R;

/** The hotspot finder's map: a new search of the region the user moves the map to (its markers: HotspotDetailReportTest). */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = "za.sollaRex.OpenMobile.Hotspot")
public class HotspotMapActivityTest {

	private final Queue<String> requests = new ConcurrentLinkedQueue<>();
	private HttpServer server;

	@Before
	public void setUp() throws Exception {
		HotspotFixture.installProfile();
		String listing = "[" + hotspotJson("OpenMobile", "Station Cafe", "WIFI", 0.4) + "," + hotspotJson("OpenMobile", "Grand Hotel", "WIFI", 1.2) + "]";
		String sampled = "[" + hotspotJson("OpenMobile", "North Inn", "WIFI", 0.2) + "]";
		server = HotspotFixture.startServer(exchange -> HotspotFixture.answer(200, exchange.getRequestURI().getPath().equals("/getsampledhotspots")
				? sampled : exchange.getRequestURI().getPath().equals("/gethotspots") ? listing : "{\"MapKey\":\"map-key\"}", requests).handle(exchange));
		HotspotFixture.setLocation(51.5, -0.12);
	}

	@After
	public void tearDown() {
		server.stop(0);
	}

	/** The map the list screen's map button opens, once the list has found the hotspots around the device. */
	static HotspotMapActivity mapFromList() throws Exception {
		ActivityController<HotspotListActivity> list = Robolectric.buildActivity(HotspotListActivity.class).setup();
		waitFor(() -> ((ListView) list.get().findViewById(R.id.list)).getAdapter().getCount() > 0);
		list.get().findViewById(R.id.map_button_id).performClick();
		Intent intent = shadowOf(list.get()).getNextStartedActivity();
		list.pause().stop();
		return Robolectric.buildActivity(HotspotMapActivity.class, intent).setup().get();
	}

	/** The markers on the map (the map stand-in keeps them in a package field). */
	@SuppressWarnings("unchecked")
	static List<Marker> markers(GoogleMap map) {
		try {
			Field markers = GoogleMap.class.getDeclaredField("markers");
			markers.setAccessible(true);
			return new ArrayList<>((List<Marker>) markers.get(map));
		} catch (ReflectiveOperationException e) {
			throw new AssertionError(e);
		}
	}

	/** The PopIDs of the markers on the map. */
	static List<String> markerSnippets(GoogleMap map) {
		return markers(map).stream().map(Marker::getSnippet).collect(Collectors.toList());
	}

	@Test
	public void detailScreensMapShowsItsHotspotWhenNoListWasLoaded() throws Exception {
		HotspotDetailActivity detail = Robolectric.buildActivity(HotspotDetailActivity.class,
				HotspotDetailReportTest.recordIntent(HotspotDetailActivity.class)).setup().get();
		detail.findViewById(R.id.street_view).performClick();
		HotspotMapActivity map = Robolectric.buildActivity(HotspotMapActivity.class, shadowOf(detail).getNextStartedActivity()).setup().get();
		assertEquals(asList("pop-7"), markerSnippets(map.map));
	}

	@Test
	public void refreshAfterMovingTheMapSearchesTheVisibleRegion() throws Exception {
		HotspotMapActivity map = mapFromList();
		map.map.moveCamera(CameraUpdateFactory.newLatLng(new LatLng(51.6, -0.12)));
		LatLng corner = map.map.getProjection().getVisibleRegion().d;
		float visibleRadius = (float) HotspotUtils.calDistance(51.6, -0.12, corner.latitude, corner.longitude);
		assertEquals(View.VISIBLE, map.refreshButton.getVisibility());
		map.refreshButton.performClick();
		waitFor(() -> markerSnippets(map.map).equals(asList("pop-North Inn")));

		String request = requests.stream().filter(r -> r.startsWith("GET /getsampledhotspots?")).findFirst().get();
		assertTrue(request, request.contains("lat=51.6&lng=-0.12&radius=" + visibleRadius + "&"));
	}
}
