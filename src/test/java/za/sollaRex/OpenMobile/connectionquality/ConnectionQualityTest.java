package za.sollaRex.OpenMobile.connectionquality;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.google.analytics.tracking.android.EasyTracker;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.net.InetSocketAddress;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import za.sollaRex.OpenMobile.Analytics.ClientTrackerService;
import za.sollaRex.OpenMobile.R;
import za.sollaRex.OpenMobile.Ui.SpeedTestActivity;
import za.sollaRex.OpenMobile.config.Config;
import za.sollaRex.OpenMobile.config.ConfigType;
import za.sollaRex.OpenMobile.config.ConnectionProfilerParser;
import za.sollaRex.OpenMobile.config.StorageLocation;
import za.sollaRex.OpenMobile.config.TrafficCategory;

/** Speed test: latency, download and upload against the profile's servers, results to the screen and analytics. */
@RunWith(RobolectricTestRunner.class)
public class ConnectionQualityTest {

	private final Context context = RuntimeEnvironment.getApplication();
	private HttpServer server;
	private final List<String> requests = new ArrayList<String>();

	/** The provisioned speed test profile: its servers, the download resource and the quality rules. */
	private static String profile(String serverUrl) {
		return "<ConnectionsProfiler><MonitorQuality EnableManualTest=\"yes\"/><ProfilerProperties><Quality>"
				+ "<Applications><Application Type=\"VIDEO\" MinDownloadKilobitsPerSecond=\"800\" MaxLatencyMS=\"100\"/>"
				+ "<Application Type=\"EMAIL\" MinDownloadKilobitsPerSecond=\"8\" MinUploadKilobitsPerSecond=\"8\"/></Applications>"
				+ "<Range><Value Type=\"Excellent\" MinScore=\"80\"/><Value Type=\"Poor\" MinScore=\"0\"/></Range>"
				+ "<Params>" + param("DOWNLOAD", "1", "MEGABITSPERSECOND") + param("UPLOAD", "1", "MEGABITSPERSECOND")
				+ param("LATENCY", "0", "ms") + param("PACKETLOSS", "0", "PERCENT") + "</Params></Quality>"
				+ "<SpeedTestConfig><Providers><HTTP><DownloadServers><Server URL=\"" + serverUrl + "\"/></DownloadServers>"
				+ "<UploadServers><Server URL=\"" + serverUrl + "/upload\"/></UploadServers>"
				+ "<ManualTest MaxDownloadTime=\"00:00:10\" MaxUploadTime=\"00:00:10\" DownloadSizeMB=\"1\" UploadSizeMB=\"1\">speed.bin</ManualTest>"
				+ "</HTTP></Providers></SpeedTestConfig></ProfilerProperties></ConnectionsProfiler>";
	}

	private static String param(String type, String threshold, String unit) {
		return "<Param Type=\"" + type + "\" Weight=\"1\"><Grades><Grade MinThreshold=\"" + threshold + "\" Score=\"100\" Unit=\""
				+ unit + "\"/></Grades></Param>";
	}

	private String startServer() throws Exception {
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/", exchange -> {
			InputStream in = exchange.getRequestBody();
			long received = 0;
			for (int n; (n = in.read(new byte[8192])) > 0; ) {
				received += n;
			}
			synchronized (requests) {
				requests.add(exchange.getRequestMethod() + " " + exchange.getRequestURI() + (received > 0 ? " " + received : ""));
			}
			byte[] body = exchange.getRequestURI().getPath().equals("/speed.bin") ? new byte[512 * 1024] : new byte[0];
			exchange.sendResponseHeaders(200, body.length == 0 ? -1 : body.length);
			try (OutputStream out = exchange.getResponseBody()) {
				out.write(body);
			}
		});
		server.start();
		return "http://127.0.0.1:" + server.getAddress().getPort();
	}

	private File profileFile;

	@After
	public void stop() throws Exception {
		if (server != null) {
			server.stop(0);
			profileFile.delete();
			Config.getInstance(context).loadConfig();
		}
		LatencyProbe.port = LatencyProbe.defaultPort;
		retryPing(false);
	}

	// the latency test pings the server and, where ping fails, times a TCP connect to LatencyProbe.port instead:
	// take that path, so that no ping of the host machine is needed
	private static void retryPing(boolean value) throws Exception {
		Field f = LatencyTask.class.getDeclaredField("retryPing");
		f.setAccessible(true);
		f.set(null, value);
	}

	@Test
	public void speedTestStartedOnItsScreenMeasuresTheProfilesServerAndReportsTheResult() throws Exception {
		String url = startServer();
		LatencyProbe.port = server.getAddress().getPort();
		retryPing(true);
		Config config = Config.getInstance(context);
		profileFile = new File(config.makeConfigPath(StorageLocation.Profile, ConfigType.None, "ConnectionsProfiler.XML"));
		profileFile.getParentFile().mkdirs();
		Files.write(profileFile.toPath(), profile(url).getBytes(StandardCharsets.UTF_8));
		config.loadConfig();

		SpeedTestActivity activity = Robolectric.buildActivity(SpeedTestActivity.class,
				new Intent("za.sollaRex.OpenMobile.START_CONNECTION_QUALITY_TEST")).setup().get();
		AlertDialog prompt = (AlertDialog) ShadowAlertDialog.getLatestDialog();
		prompt.getButton(DialogInterface.BUTTON_POSITIVE).performClick();

		TextView status = activity.findViewById(R.id.text_status);
		TextView quality = activity.findViewById(R.id.text_quality_value);
		for (int i = 0; i < 300 && quality.getText().length() == 0; i++) {
			Thread.sleep(50);
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
		}
		assertEquals(context.getString(R.string.speedtest_completed_status), status.getText().toString());
		assertEquals("EXCELLENT", quality.getText().toString());
		synchronized (requests) {
			assertEquals(2, requests.stream().filter(r -> r.equals("GET /speed.bin")).count());
			assertEquals(2, requests.stream().filter(r -> r.startsWith("POST /upload ")
					&& Long.parseLong(r.substring(13)) > 1024 * 1024).count());
		}
		assertTrue(((TextView) activity.findViewById(R.id.text_metric_download)).getText().toString().endsWith("Mbps"));
		assertTrue(((TextView) activity.findViewById(R.id.text_metric_upload)).getText().toString().endsWith("Mbps"));

		// each step reaches the analytics trackers as a speed test event
		CountDownLatch done = new CountDownLatch(1);
		new android.os.Handler(ClientTrackerService.getInstance().getLooper()).post(done::countDown);
		assertTrue(done.await(5, TimeUnit.SECONDS));
		String hits = String.valueOf(new ArrayList<String>(EasyTracker.getTracker().hits));
		assertTrue(hits, hits.contains("event: speedtest/latency_test_completed/--- 127.0.0.1 statistics"));
		assertTrue(hits, hits.contains("event: speedtest/connection_test_complete/"));
	}

	private ConnectionQualityStats stats(List<String> events) {
		return new ConnectionQualityStats(events::add);
	}

	@Test
	public void pingSummaryGivesPacketLossAndRoundTripTimesOfTheFirstServerThatAnswers() throws Exception {
		List<String> events = new ArrayList<String>();
		ConnectionQualityStats stats = stats(events);
		stats.startLatencyTests(new ArrayList());   // no servers configured: latency done at once, unsuccessful
		assertEquals("za.sollaRex.OpenMobile.LATENCY_TEST_COMPLETED", events.get(0));
		assertFalse(stats.isLatencyTestSuccessful());

		stats.onLatencyTestComplete(new URL("http://a.example"), "10 packets transmitted, 9 received, 10% packet loss, time 9013ms\n"
				+ "rtt min/avg/max/mdev = 1.250/2.500/7.750/0.300 ms\n", true);
		stats.onLatencyTestComplete(new URL("http://b.example"), "[3ms]", true);
		assertTrue(stats.isLatencyTestSuccessful());
		assertEquals("a.example", stats.getBestServer().getHost());
		assertEquals(10, stats.getPacketLossPercentage());
		assertEquals(2.5f, stats.getAverageRttTime(), 0.001f);
		assertEquals(7.75f, stats.getMaxRttTime(), 0.001f);

		ConnectionQualityStats probed = stats(events);   // the TCP probe's answer when ping is not available
		probed.onLatencyTestComplete(new URL("http://c.example"), "[42ms]", true);
		assertEquals(42f, probed.getAverageRttTime(), 0.001f);
	}

	@Test
	public void ratesAreAveragedOverTheTasksThatSucceededAndCompleteOnlyWhenAllHaveEnded() throws Exception {
		List<String> events = new ArrayList<String>();
		ConnectionQualityStats stats = stats(events);
		URL closed = new URL("http://127.0.0.1:1/speed.bin");   // the tasks' own results are never delivered here
		stats.startDownloadTests(closed, 1);
		stats.startUploadTests(closed, 0, 1);
		events.clear();

		stats.onDownloadTestComplete(1000, true);
		assertTrue(events.isEmpty());
		stats.onDownloadTestComplete(3000, true);
		assertEquals(2000, stats.getAverageDownloadRate(), 0.001);
		assertTrue(stats.isDownloadTestSuccessful());

		stats.onUploadTestComplete(0, false);   // one upload failed: the other one's rate is the result
		stats.onUploadTestComplete(500, true);
		assertEquals(500, stats.getAverageUploadRate(), 0.001);
		assertTrue(stats.isUploadTestSuccessful());
		assertEquals(2, events.size());
	}

	private static ConnectionQualityTester measured(double downloadRate, double uploadRate) {
		ConnectionProfilerParser config = new ConnectionProfilerParser();
		config.readXML(new ByteArrayInputStream(profile("").getBytes(StandardCharsets.UTF_8)));   // no servers to test
		ConnectionQualityTester tester = ConnectionQualityTester.getInstance();
		tester.doConnectionQualityTest(config);
		tester.getConnectionQualityStatistics().onDownloadTestComplete(downloadRate, true);
		tester.getConnectionQualityStatistics().onUploadTestComplete(uploadRate, true);
		return tester;
	}

	@Test
	public void applicationsAreSupportedAndQualityGradedByTheProfilesLimits() {
		ConnectionQualityTester slow = measured(50 * 1024, 2 * 1024);   // 400 kbit/s down, 16 kbit/s up
		assertFalse(slow.hasQuality(TrafficCategory.VIDEO));            // video needs 800 kbit/s
		assertTrue(slow.hasQuality(TrafficCategory.EMAIL));             // e-mail 8 kbit/s each way
		assertEquals("Poor", slow.getQualityString());                  // under 1 Mbit/s both ways: score 50

		ConnectionQualityTester fast = measured(200 * 1024, 200 * 1024);
		assertTrue(fast.hasQuality(TrafficCategory.VIDEO));
		assertEquals("Excellent", fast.getQualityString());
	}
}
