package za.sollaRex.OpenMobile.Ui;

import static java.nio.charset.StandardCharsets.UTF_8;
import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static za.sollaRex.OpenMobile.Hotspot.HotspotFixture.waitFor;

import android.content.Intent;
import android.graphics.Bitmap;
import android.widget.EditText;
import android.widget.TextView;

import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.FileOutputStream;
import java.net.URLDecoder;
import java.nio.file.Files;
import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.junit.runners.MethodSorters;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import provider.ProviderServer;
import za.sollaRex.OpenMobile.Hotspot.HotspotFixture;
import za.sollaRex.OpenMobile.Hotspot.HotspotRecord;
import za.sollaRex.OpenMobile.R;
import za.sollaRex.OpenMobile.Util.App;

/**
 * The hotspot finder from the list to a hotspot's report, on the provider stand-in's hotspots and with Google Play
 * services (their stand-in): the map marks each hotspot the list found, the detail screen shows the tapped one (Google
 * Places, which it asks first, is out of reach here) and the report screen sends the user's report to the hotspot
 * directory server. Own sandbox, its tests in name order: the app keeps its location helper, with the location manager
 * of the first test's run, in static state, and the finder's walk needs the device's place.
 */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = "com.google.android.gms.common")
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class HotspotDetailReportTest {

	private final Queue<String> requests = new ConcurrentLinkedQueue<>();
	private int status = 200;
	private HttpServer server;
	private ProviderServer provider;

	@Before
	public void setUp() throws Exception {
		HotspotFixture.installProfile();
		server = HotspotFixture.startServer(exchange -> HotspotFixture.answer(status, "Received", requests).handle(exchange));
		// the placeholder image the detail screen keeps from an earlier visit
		File image = new File(App.getContext().getDir("Temp", 0), "noStreetviewImage.png");
		try (FileOutputStream out = new FileOutputStream(image)) {
			Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
		}
	}

	@After
	public void tearDown() {
		server.stop(0);
		if (provider != null) {
			provider.stop();
		}
	}

	static HotspotRecord record() {
		HotspotRecord record = new HotspotRecord();
		record.setmSsid("OpenMobile");
		record.setmSiteName("Grand Hotel");
		record.setmMapSearchName("Grand Hotel");
		record.setmSiteAddress("5 Park Ln");
		record.setmCity("London");
		record.setmState("Greater London");
		record.setmCountry("UK");
		record.setmSiteType("HOTEL");
		record.setmLatitude(51.51);
		record.setmLongitude(-0.12);
		record.setmDistance(1.5);
		record.setmPopID("pop-7");
		record.setmUID("uid-7");
		return record;
	}

	static Intent recordIntent(Class<?> screen) {
		return new Intent(App.getContext(), screen).putExtra("hotspot_record", record()).putExtra("latitude", "51.5")
				.putExtra("longitude", "-0.12");
	}

	@Test
	public void listMapDetailAndReportOfTheProvidersHotspots() throws Exception {
		provider = ProviderServer.start();
		HotspotFixture.useHotspotHost(provider.url());
		HotspotFixture.setLocation(-33.9075, 18.4160);
		HotspotMapActivity map = HotspotMapActivityTest.mapFromList();
		// the list screen keeps the map key the provider hands out, and asks for it no more
		waitFor(() -> provider.mapKey.equals(App.getHSFGoogleAPIKey()));
		assertEquals(asList("za-2", "za-1", "za-3"), HotspotMapActivityTest.markerSnippets(map.map));

		map.onInfoWindowClick(HotspotMapActivityTest.markers(map.map).get(0));
		HotspotDetailActivity detail = Robolectric.buildActivity(HotspotDetailActivity.class, shadowOf(map).getNextStartedActivity()).setup().get();
		TextView title = detail.findViewById(R.id.hotspot_title_id);
		waitFor(() -> title.getText().length() > 0);
		assertEquals("Harbour Hotel", title.getText().toString());
		assertEquals(String.format(detail.getString(R.string.network_ssid), "OpenMobile"), ((TextView) detail.findViewById(R.id.ssid)).getText().toString());
		assertEquals("1 Portswood Rd, Cape Town, Western Cape, South Africa", ((TextView) detail.findViewById(R.id.address)).getText().toString());
		assertEquals("0.04 mi", ((TextView) detail.findViewById(R.id.distance)).getText().toString());
		assertNotNull(detail.findViewById(R.id.siteIcon).getBackground());

		detail.findViewById(R.id.report).performClick();
		HotspotReportActivity report = Robolectric.buildActivity(HotspotReportActivity.class, shadowOf(detail).getNextStartedActivity()).setup().get();
		assertFalse(report.findViewById(R.id.submit_button_id).isEnabled());
		assertEquals("Address is wrong", ((TextView) report.findViewById(R.id.label3)).getText().toString());
		report.findViewById(R.id.check3).performClick();
		((EditText) report.findViewById(R.id.other_feedback_id)).setText("drops\nevery minute");
		report.findViewById(R.id.submit_button_id).performClick();
		waitFor(() -> ShadowToast.showedToast(report.getString(R.string.toast_submit_feedback)));

		String form = URLDecoder.decode(provider.received("/submituserhotspotreport").get(0), "UTF-8");
		JSONObject sent = new JSONObject(form.substring("userhotspotreport=".length(), form.indexOf("&api_key=")));
		assertEquals("ct-2", sent.getString("UID"));
		assertEquals("[\"wrong_address\"]", sent.getJSONArray("ProblemType").toString());
		assertEquals("drops.every minute", sent.getString("Feedback"));
		assertEquals(-33.9075, sent.getDouble("Latitude"), 0.001);
		assertTrue(report.isFinishing());
	}

	@Test
	public void reportTheServerRefusesIsKeptForLater() throws Exception {
		status = 500;
		HotspotReportActivity report = Robolectric.buildActivity(HotspotReportActivity.class, recordIntent(HotspotReportActivity.class))
				.setup().get();
		report.findViewById(R.id.check1).performClick();
		report.findViewById(R.id.submit_button_id).performClick();
		File kept = new File(App.getContext().getDir("Temp", 0), "hsf_feedback.json");
		waitFor(() -> kept.length() > 0);

		assertEquals("[\"no_hotspot_here\"]",
				new JSONObject(new String(Files.readAllBytes(kept.toPath()), UTF_8)).getJSONArray("ProblemType").toString());
		assertFalse(ShadowToast.showedToast(report.getString(R.string.toast_submit_feedback)));
	}
}
