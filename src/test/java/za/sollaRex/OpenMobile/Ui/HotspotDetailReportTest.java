package za.sollaRex.OpenMobile.Ui;

import static java.nio.charset.StandardCharsets.UTF_8;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static za.sollaRex.OpenMobile.Hotspot.HotspotFixture.waitFor;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.widget.EditText;
import android.widget.TextView;

import com.google.android.gms.common.GooglePlayServicesUtil;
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
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowToast;

import za.sollaRex.OpenMobile.Hotspot.HotspotFixture;
import za.sollaRex.OpenMobile.Hotspot.HotspotRecord;
import za.sollaRex.OpenMobile.R;
import za.sollaRex.OpenMobile.Util.App;

/**
 * The hotspot detail screen shows a hotspot the finder found, and its report screen sends the user's report to the
 * hotspot directory server. The device has no Google Play services here, so the detail screen asks Google nothing.
 */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = "com.google.android.gms.common", shadows = HotspotDetailReportTest.NoPlayServices.class)
public class HotspotDetailReportTest {

	/** A device without Google Play services (SERVICE_MISSING). */
	@Implements(GooglePlayServicesUtil.class)
	public static class NoPlayServices {
		@Implementation
		public static int isGooglePlayServicesAvailable(Context context) {
			return 1;
		}
	}

	private final Queue<String> requests = new ConcurrentLinkedQueue<>();
	private int status = 200;
	private HttpServer server;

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
	public void detailScreenShowsTheHotspotAndOpensItsReport() {
		HotspotDetailActivity detail = Robolectric.buildActivity(HotspotDetailActivity.class, recordIntent(HotspotDetailActivity.class))
				.setup().get();

		assertEquals("Grand Hotel", ((TextView) detail.findViewById(R.id.hotspot_title_id)).getText().toString());
		assertEquals(String.format(detail.getString(R.string.network_ssid), "OpenMobile"),
				((TextView) detail.findViewById(R.id.ssid)).getText().toString());
		assertEquals("5 Park Ln, London, Greater London, UK", ((TextView) detail.findViewById(R.id.address)).getText().toString());

		detail.findViewById(R.id.report).performClick();
		Intent report = shadowOf(detail).getNextStartedActivity();
		assertEquals(HotspotReportActivity.class.getName(), report.getComponent().getClassName());
		assertEquals("uid-7", ((HotspotRecord) report.getParcelableExtra("hotspot_record")).getmUID());
	}

	@Test
	public void reportScreenSendsTheCheckedProblemAndFeedback() throws Exception {
		HotspotReportActivity report = Robolectric.buildActivity(HotspotReportActivity.class, recordIntent(HotspotReportActivity.class))
				.setup().get();
		assertFalse(report.findViewById(R.id.submit_button_id).isEnabled());
		report.findViewById(R.id.check2).performClick();
		((EditText) report.findViewById(R.id.other_feedback_id)).setText("drops\nevery minute");
		report.findViewById(R.id.submit_button_id).performClick();
		waitFor(() -> ShadowToast.getLatestToast() != null);

		assertEquals(report.getString(R.string.toast_submit_feedback), ShadowToast.getTextOfLatestToast());
		String request = requests.peek();
		assertTrue(request, request.startsWith("POST /submituserhotspotreport "));
		String form = URLDecoder.decode(request.substring(request.lastIndexOf(' ') + 1), "UTF-8");
		JSONObject sent = new JSONObject(form.substring("userhotspotreport=".length(), form.indexOf("&api_key=")));
		assertEquals("uid-7", sent.getString("UID"));
		assertEquals("[\"hotspot_not_working\"]", sent.getJSONArray("ProblemType").toString());
		assertEquals("drops.every minute", sent.getString("Feedback"));
		assertEquals(51.5, sent.getDouble("Latitude"), 0.001);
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
		assertEquals(null, ShadowToast.getLatestToast());
	}
}
