package za.sollaRex.OpenMobile.Ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static za.sollaRex.OpenMobile.Hotspot.HotspotFixture.waitFor;

import android.database.Cursor;
import android.os.Environment;
import android.widget.Button;

import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.OutputStream;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowToast;

import provider.ProviderServer;
import za.sollaRex.OpenMobile.Hotspot.HotspotDBWrapper;
import za.sollaRex.OpenMobile.Hotspot.HotspotFixture;
import za.sollaRex.OpenMobile.R;
import za.sollaRex.OpenMobile.Util.App;
import za.sollaRex.OpenMobile.config.UserPrefs;

/** The download of the offline hotspot database (zipped) from the hotspot directory server, and its extraction. */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = "za.sollaRex.OpenMobile.Hotspot")
public class HotspotDownloadActivityTest {

	private final Queue<String> requests = new ConcurrentLinkedQueue<>();
	private byte[] zip;
	private String md5 = "md5-1";
	private HttpServer server;
	private ProviderServer provider;

	@Before
	public void setUp() throws Exception {
		HotspotFixture.installProfile();
		// the database as the server zips it: offlineData-All.db3
		File db = new File(App.getContext().getCacheDir(), "offlineData-All.db3");
		HotspotFixture.writeHotspotDb(db,
				new Object[] { "OpenMobile", "Near Cafe", 51.501, -0.12, "1 High St", "London", "", "UK", "RESTAURANT", "WIFI", "Near Cafe" },
				new Object[] { "OpenMobile", "Mid Hotel", 51.52, -0.12, "5 Park Ln", "London", "", "UK", "HOTEL", "WIFI", "Mid Hotel" });
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		try (ZipOutputStream out = new ZipOutputStream(bytes)) {
			out.putNextEntry(new ZipEntry("offlineData-All.db3"));
			out.write(Files.readAllBytes(db.toPath()));
		}
		zip = bytes.toByteArray();
		server = HotspotFixture.startServer(exchange -> {
			requests.add(exchange.getRequestURI() + " Range: " + exchange.getRequestHeaders().getFirst("Range"));
			String range = exchange.getRequestHeaders().getFirst("Range");
			int from = range == null ? 0 : Integer.parseInt(range.replaceAll("\\D", ""));
			if (md5 != null) {
				exchange.getResponseHeaders().add("X-Md5-Sum", md5);
			}
			exchange.sendResponseHeaders(from > 0 ? 206 : 200, zip.length - from);
			try (OutputStream out = exchange.getResponseBody()) {
				out.write(zip, from, zip.length - from);
			}
		});
		// the app's databases folder, which holds its other databases on a device (here they may sit in an earlier
		// test's folder, as the app keeps them in static state)
		new File(App.getContext().getApplicationInfo().dataDir + "/databases").mkdirs();
		// a device with 1 GB free
		ShadowStatFs.registerStats(Environment.getDataDirectory(), 1 << 18, 1 << 18, 1 << 18);
	}

	@After
	public void tearDown() {
		server.stop(0);
		if (provider != null) {
			provider.stop();
		}
	}

	@Test
	public void downloadedDatabaseIsExtractedAndServesTheOfflineSearch() throws Exception {
		provider = ProviderServer.start();
		HotspotFixture.useHotspotHost(provider.url());
		HotspotDownloadActivity activity = Robolectric.buildActivity(HotspotDownloadActivity.class).setup().get();
		activity.statusButton.performClick();
		waitFor(() -> activity.downloadStatus == DownloadState.DONE);

		assertTrue(provider.received("/getofflinedata").get(0).contains("region=All"));
		assertEquals(activity.getString(R.string.download_success), ShadowToast.getTextOfLatestToast());
		assertEquals(activity.getString(R.string.offline_update), ((Button) activity.findViewById(R.id.statusBtn)).getText().toString());
		assertFalse(new File(activity.databasePath + "hotspots.db.zip").exists());
		// the provider's directory counts as present (HotspotDBWrapper.isHotspotDBEmpty takes one of 100 KB or less for none)
		assertTrue(new File(activity.databasePath + "hotspots.db").length() > 100 * 1024);
		Cursor cities = HotspotDBWrapper.queryOfflineCityFromDB("cape town");
		assertEquals(3, cities.getCount());
		cities.close();
	}

	@Test
	public void resumedDownloadAsksOnlyForTheMissingPart() throws Exception {
		File part = new File(App.getContext().getApplicationInfo().dataDir + "/databases/hotspots.db.zip");
		Files.write(part.toPath(), Arrays.copyOf(zip, 100));
		UserPrefs.getInstance(App.getContext()).setLastOfflineDlMd5sum(md5);
		UserPrefs.getInstance(App.getContext()).setLastOfflineDLStatus(DownloadState.RESUME.ordinal());
		HotspotDownloadActivity activity = Robolectric.buildActivity(HotspotDownloadActivity.class).setup().get();
		assertEquals(DownloadState.RESUME, activity.downloadStatus);
		activity.statusButton.performClick();
		waitFor(() -> activity.downloadStatus == DownloadState.DONE);

		assertTrue(requests.peek(), requests.peek().endsWith("Range: bytes=100-"));
		assertTrue(new File(activity.databasePath + "hotspots.db").length() > 0);
	}

	@Test
	public void updateCheckFetchesTheDatabaseAgainWhenItsChecksumChanged() throws Exception {
		HotspotFixture.writeHotspotDb(HotspotFixture.hotspotDbFile(),
				new Object[] { "OpenMobile", "Old Cafe", 51.501, -0.12, "1 High St", "Leeds", "", "UK", "RESTAURANT", "WIFI", "Old Cafe" });
		UserPrefs.getInstance(App.getContext()).setLastOfflineDlMd5sum("md5-0");
		HotspotDownloadActivity activity = Robolectric.buildActivity(HotspotDownloadActivity.class).setup().get();
		assertEquals(DownloadState.DONE, activity.downloadStatus);
		activity.statusButton.performClick();
		waitFor(() -> requests.size() == 2 && activity.downloadStatus == DownloadState.DONE);

		assertEquals("md5-1", UserPrefs.getInstance(App.getContext()).getLastOfflineDlMd5sum());
		Cursor cities = HotspotDBWrapper.queryOfflineCityFromDB("london");
		assertEquals(2, cities.getCount());
		cities.close();
	}

	@Test
	public void replyWithoutChecksumStopsTheDownloadForAResume() throws Exception {
		md5 = null;
		HotspotDownloadActivity activity = Robolectric.buildActivity(HotspotDownloadActivity.class).setup().get();
		activity.statusButton.performClick();
		waitFor(() -> activity.downloadStatus == DownloadState.RESUME);

		assertEquals(activity.getString(R.string.offline_resume), ((Button) activity.findViewById(R.id.statusBtn)).getText().toString());
		assertFalse(new File(activity.databasePath + "hotspots.db").exists());
	}
}
