package za.sollaRex.OpenMobile.Analytics;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Looper;

import com.google.analytics.tracking.android.EasyTracker;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowNetworkInfo;

import za.sollaRex.OpenMobile.Ui.AboutActivity;
import za.sollaRex.OpenMobile.Ui.BrowserActivity;
import za.sollaRex.OpenMobile.Ui.SettingsPreferenceActivity;
import za.sollaRex.OpenMobile.Util.ScanNotifier;
import za.sollaRex.OpenMobile.broadcast.EventCenter;
import za.sollaRex.OpenMobile.config.UserPrefs;
import za.sollaRex.OpenMobile.conn.ConnectionInfo;
import za.sollaRex.OpenMobile.events.OMAppOptOutEvent;
import za.sollaRex.OpenMobile.events.OMConnectionProgressEvent;
import za.sollaRex.OpenMobile.events.OMConnectionResultEvent;
import za.sollaRex.OpenMobile.security.ConnectionMode;
import za.sollaRex.OpenMobile.security.ConnectionStatus;
import za.sollaRex.OpenMobile.security.NetworkType;

/** Analytics: the app's events reach the tracker service (started by the app) and its trackers send them. */
@RunWith(RobolectricTestRunner.class)
public class AnalyticsTest {

	/** The hits sent since {@code from}, once the event broadcasts and the tracker thread have run. */
	private static List<String> hitsSince(int from) throws InterruptedException {
		flush();
		List<String> hits = new ArrayList<String>(EasyTracker.getTracker().hits);
		return hits.subList(from, hits.size());
	}

	private static void flush() throws InterruptedException {
		shadowOf(Looper.getMainLooper()).idle();
		CountDownLatch done = new CountDownLatch(1);
		new Handler(ClientTrackerService.getInstance().getLooper()).post(done::countDown);
		assertTrue(done.await(5, TimeUnit.SECONDS));
	}

	private static int hitCount() {
		return EasyTracker.getTracker().hits.size();
	}

	@Test
	public void solvedCaptchaIsSentAsAConnectionEvent() throws Exception {
		BrowserActivity browser = Robolectric.buildActivity(BrowserActivity.class, new Intent()
				.putExtra("za.sollaRex.OpenMobile.CAPTCHAURL", "about:blank").putExtra("za.sollaRex.OpenMobile.SSID", "CafeNet"))
				.setup().get();
		flush();   // the screen's own view is sent
		int from = hitCount();
		// the connection reports that the user solved the captcha on the page
		EventCenter.getInstance().broadcast(new OMConnectionProgressEvent(ConnectionStatus.CAPTCHA_SUCCESS,
				new ConnectionInfo(NetworkType.WIFI), ConnectionMode.USER_CONN, 0, null, null));

		List<String> hits = hitsSince(from);
		assertTrue(hits.toString(), hits.size() > 0 && hits.stream().allMatch(h -> h.startsWith("event: connection/captcha/success,CafeNet/")));
		assertTrue(browser.isFinishing());
	}

	@Test
	public void connectionResultIsSentWithItsStatusNetworkAndCode() throws Exception {
		int from = hitCount();
		EventCenter.getInstance().broadcast(new OMConnectionResultEvent(ConnectionStatus.CONNECTION_FAILED,
				new ConnectionInfo(NetworkType.WIFI), ConnectionMode.AUTO_CONN, 1005, null, null));

		List<String> hits = hitsSince(from);
		assertTrue(hits.toString(), hits.size() > 0 && hits.stream().allMatch(h -> h.equals("event: connection/connection_failed/WIFI,1005/1")));
	}

	@Test
	public void nothingIsSentWhileTheUserHasOptedOut() throws Exception {
		ConnectionInfo wifi = new ConnectionInfo(NetworkType.WIFI);
		try {
			EventCenter.getInstance().broadcast(new OMAppOptOutEvent(true));
			int from = hitCount();
			EventCenter.getInstance().broadcast(new OMConnectionResultEvent(ConnectionStatus.CONNECTION_FAILED, wifi, ConnectionMode.AUTO_CONN, 1, null, null));
			assertEquals(0, hitsSince(from).size());
		} finally {
			EventCenter.getInstance().broadcast(new OMAppOptOutEvent(false));
			flush();
		}
		int from = hitCount();
		EventCenter.getInstance().broadcast(new OMConnectionResultEvent(ConnectionStatus.CONNECTION_FAILED, wifi, ConnectionMode.AUTO_CONN, 2, null, null));
		assertTrue(hitsSince(from).size() > 0);
	}

	@Test
	public void switchingScanNotificationsOffEndsTheSnoozeAndReportsThemOff() throws Exception {
		ScanNotifier.getInstance().process("snooze");   // the user snoozed a scan notification
		SettingsPreferenceActivity settings = Robolectric.buildActivity(SettingsPreferenceActivity.class).setup().get();
		int from = hitCount();
		settings.getListView().performItemClick(null, 1, 0);   // the notifications switch, on: turned off

		assertFalse(UserPrefs.getInstance(settings).getNotificationSnoozeState());
		assertTrue(hitsSince(from).toString(), hitsSince(from).stream().anyMatch(h -> h.endsWith("{4=notification_off}")));
	}

	@Test
	public void aStartedScreenIsSentAsAView() throws Exception {
		int from = hitCount();
		Robolectric.buildActivity(AboutActivity.class).setup();
		assertTrue(hitsSince(from).toString(), hitsSince(from).contains("view: " + AboutActivity.class.getCanonicalName()));
	}

	/** The app registers its connectivity receiver on its start: a sandbox of its own (a Config of its own) starts it afresh. */
	@Test
	@Config(instrumentedPackages = "za.sollaRex.OpenMobile.osplugin")
	public void nothingIsSentOnACellularNetwork() throws Exception {
		shadowOf(RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(ShadowNetworkInfo
				.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_MOBILE, 0, true, NetworkInfo.State.CONNECTED));
		RuntimeEnvironment.getApplication().sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
		int from = hitCount();
		EventCenter.getInstance().broadcast(new OMConnectionResultEvent(ConnectionStatus.CONNECTION_FAILED,
				new ConnectionInfo(NetworkType.WIFI), ConnectionMode.AUTO_CONN, 1, null, null));
		assertEquals(0, hitsSince(from).size());
	}
}
