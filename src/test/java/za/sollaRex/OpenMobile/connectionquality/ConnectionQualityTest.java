package za.sollaRex.OpenMobile.connectionquality;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Looper;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.google.analytics.tracking.android.EasyTracker;

import java.io.ByteArrayInputStream;
import java.net.Socket;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;

import provider.ProviderServer;
import za.sollaRex.OpenMobile.Analytics.ClientTrackerService;
import za.sollaRex.OpenMobile.Await;
import za.sollaRex.OpenMobile.Hotspot.HotspotFixture;
import za.sollaRex.OpenMobile.R;
import za.sollaRex.OpenMobile.Ui.MainDashboardActivity;
import za.sollaRex.OpenMobile.Ui.SpeedTestActivity;
import za.sollaRex.OpenMobile.config.ConnectionProfilerParser;
import za.sollaRex.OpenMobile.config.TrafficCategory;

/**
 * Speed test: latency, download and upload against the profile's servers, results to the screen and analytics. The app
 * keeps its managers in static singletons, so this class runs in a sandbox of its own (a Config of its own).
 */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = "za.sollaRex.OpenMobile.connectionquality")
public class ConnectionQualityTest {

	private final Context context = RuntimeEnvironment.getApplication();
	private ProviderServer server;

	@After
	public void stop() {
		if (server != null) {
			server.stop();
		}
	}

	/** A speed test profile's quality rules, with no servers to test. */
	private static String profile() {
		return "<ConnectionsProfiler><MonitorQuality EnableManualTest=\"yes\"/><ProfilerProperties><Quality>"
				+ "<Applications><Application Type=\"VIDEO\" MinDownloadKilobitsPerSecond=\"800\" MaxLatencyMS=\"100\"/>"
				+ "<Application Type=\"EMAIL\" MinDownloadKilobitsPerSecond=\"8\" MinUploadKilobitsPerSecond=\"8\"/></Applications>"
				+ "<Range><Value Type=\"Excellent\" MinScore=\"80\"/><Value Type=\"Poor\" MinScore=\"0\"/></Range>"
				+ "<Params>" + param("DOWNLOAD", "1", "MEGABITSPERSECOND") + param("UPLOAD", "1", "MEGABITSPERSECOND")
				+ param("LATENCY", "0", "ms") + param("PACKETLOSS", "0", "PERCENT") + "</Params></Quality>"
				+ "</ProfilerProperties></ConnectionsProfiler>";
	}

	private static String param(String type, String threshold, String unit) {
		return "<Param Type=\"" + type + "\" Weight=\"1\"><Grades><Grade MinThreshold=\"" + threshold + "\" Score=\"100\" Unit=\""
				+ unit + "\"/></Grades></Param>";
	}

	/** Opens the speed test as the dashboard's speed test button does, on the bundled profile, and starts it. */
	private SpeedTestActivity startFromDashboard() throws Exception {
		HotspotFixture.installProfile();
		MainDashboardActivity dashboard = Robolectric.buildActivity(MainDashboardActivity.class).setup().get();
		Button button = dashboard.findViewById(R.id.button_speedTest);
		assertEquals(View.VISIBLE, button.getVisibility());
		button.performClick();
		SpeedTestActivity activity = Robolectric.buildActivity(SpeedTestActivity.class, shadowOf(dashboard).getNextStartedActivity())
				.setup().get();
		((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		return activity;
	}

	private static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	@Test
	public void speedTestFromTheDashboardMeasuresTheProvidersServersAndReportsTheResult() throws Exception {
		server = ProviderServer.start();
		SpeedTestActivity activity = startFromDashboard();
		// the latency test pings the server 10 times, a second apart; then the downloads
		Callable<Boolean> downloaded = () -> ConnectionQualityTester.getInstance().getLastCompletedActions()
				.contains("za.sollaRex.OpenMobile.DOWNLOAD_TEST_COMPLETED");
		assertTrue(Await.await(downloaded) || Await.await(downloaded));
		assertEquals(2, server.received("/speedtest/download.bin").size());
		assertTrue(text(activity, R.id.text_metric_latency).endsWith("ms"));
		assertEquals("0\n%", text(activity, R.id.text_metric_packet_loss));
		assertTrue(text(activity, R.id.text_metric_download).endsWith("Mbps"));

		// the uploads reach the stand-in while it is held (one thread, reading a request line that has not come); the app's
		// clock is the sandbox's, which moves only as the test lets it: 3 s pass after the upload has started (its progress
		// shows), before the stand-in can read the uploads
		Socket hold = new Socket("127.0.0.1", ProviderServer.configuredPort());
		hold.getOutputStream().write("GET /".getBytes(StandardCharsets.UTF_8));
		assertTrue(Await.await(() -> Thread.getAllStackTraces().values().stream()
				.anyMatch(stack -> Arrays.toString(stack).contains("sun.net.httpserver.Request.readLine"))));
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		assertTrue(Await.await(() -> text(activity, R.id.text_metric_upload).length() > 0));
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
		hold.close();
		assertTrue(Await.await(() -> ConnectionQualityTester.getInstance().getConnectionQualityStatistics().isUploadTestSuccessful()));
		assertTrue(Await.await(() -> {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
			return text(activity, R.id.text_quality_value).length() > 0;
		}));
		assertEquals(context.getString(R.string.speedtest_completed_status), text(activity, R.id.text_status));
		assertEquals("EXCELLENT", text(activity, R.id.text_quality_value));
		List<String> uploads = server.received("/speedtest/upload");
		assertTrue(uploads.size() == 2 && uploads.get(1).length() > 1024 * 1024);
		// 1 MB in under a second shows 8 Mbps: the clock stopped before the server had the data
		String upload = text(activity, R.id.text_metric_upload);
		assertTrue(upload, upload.endsWith("Kbps") || Float.parseFloat(upload.split("\n")[0]) < 8);

		// each step reaches the analytics trackers as a speed test event
		CountDownLatch done = new CountDownLatch(1);
		new android.os.Handler(ClientTrackerService.getInstance().getLooper()).post(done::countDown);
		assertTrue(done.await(5, TimeUnit.SECONDS));
		String hits = String.valueOf(new ArrayList<String>(EasyTracker.getTracker().hits));
		assertTrue(hits, hits.contains("event: speedtest/latency_test_completed/--- 127.0.0.1 statistics"));
		assertTrue(hits, hits.contains("event: speedtest/connection_test_complete/"));
	}

	@Test
	public void downloadResourceNotFoundShowsTheServerUnreachable() throws Exception {
		server = new ProviderServer(ProviderServer.configuredPort(), new byte[0]);   // a provider with no speed test resources
		SpeedTestActivity activity = startFromDashboard();
		Callable<Boolean> unreachable = () -> activity.findViewById(R.id.no_connection_layout).getVisibility() == View.VISIBLE;
		assertTrue(Await.await(unreachable) || Await.await(unreachable));
		assertEquals(context.getString(R.string.speedtest_unreachable_server), text(activity, R.id.text_no_connection));
		assertEquals("0\n%", text(activity, R.id.text_metric_packet_loss));   // the latency test had passed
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
		config.readXML(new ByteArrayInputStream(profile().getBytes(StandardCharsets.UTF_8)));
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
