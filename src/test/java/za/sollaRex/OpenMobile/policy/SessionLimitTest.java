package za.sollaRex.OpenMobile.policy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;

import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowLooper;

import za.sollaRex.OpenMobile.Hotspot.HotspotFixture;
import za.sollaRex.OpenMobile.Ui.NotificationReceiver;
import za.sollaRex.OpenMobile.broadcast.EventCenter;
import za.sollaRex.OpenMobile.config.NetworkSource;
import za.sollaRex.OpenMobile.conn.wlan.WifiNetwork;
import za.sollaRex.OpenMobile.events.OMConnectionEvent;
import za.sollaRex.OpenMobile.events.OMConnectionProgressEvent;
import za.sollaRex.OpenMobile.events.OMEvent;
import za.sollaRex.OpenMobile.receivers.EventReceiver;
import za.sollaRex.OpenMobile.security.ConnectionMode;
import za.sollaRex.OpenMobile.security.ConnectionStatus;

/**
 * Session limits: the bundled profile's CMPolicy session timeout, its alarms and the alarm's handling. Own sandbox, as
 * the app keeps its managers in static singletons.
 */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = "za.sollaRex.OpenMobile.policy")
public class SessionLimitTest {

	private Context context;
	private final SessionLimitController limit = new SessionLimitController();

	@Before
	public void setUp() throws Exception {
		context = RuntimeEnvironment.getApplication();
		// the bundled profile, with its session limit (CMPolicy.XML), installed as on the first launch
		HotspotFixture.installProfile();
	}

	@After
	public void tearDown() {
		limit.cancelAlert(context);
	}

	static WifiNetwork network(String ssid, String authMethod) {
		WifiNetwork network = new WifiNetwork(ssid, "00:11:22:33:44:55", "[ESS]", -50, 2412);
		network.setNetworkRecord(new za.sollaRex.OpenMobile.config.WifiNetwork(ssid, "", "", authMethod, "", "1", "",
				NetworkSource.DIRECTORY, 1, "1"));
		return network;
	}

	/** The connection state machine's report, as its states send it; NetworkService passes it on. */
	private List<ShadowAlarmManager.ScheduledAlarm> report(ConnectionStatus status, WifiNetwork network) throws Exception {
		final AtomicBoolean passedOn = new AtomicBoolean();
		// subscribed after PolicyManager: it hears the progress event once PolicyManager has
		EventReceiver after = new EventReceiver() {
			@Override
			public void onEvent(OMEvent event) {
				passedOn.set(true);
			}
		};
		EventCenter.getInstance().subscribe(OMConnectionProgressEvent.class, after);
		EventCenter.getInstance().broadcast(new OMConnectionEvent(status, network, ConnectionMode.USER_CONN, 0, null, null));
		for (int i = 0; i < 100 && !passedOn.get(); i++) {
			ShadowLooper.idleMainLooper();
			Thread.sleep(20);
		}
		EventCenter.getInstance().unsubscribe(after);
		assertTrue(passedOn.get());
		return shadowOf((AlarmManager) PolicyManager.context.getSystemService(Context.ALARM_SERVICE)).getScheduledAlarms();
	}

	@Test
	public void connectingToAGisNetworkStartsTheSessionLimitAlarms() throws Exception {
		long now = SystemClock.elapsedRealtime();
		List<ShadowAlarmManager.ScheduledAlarm> alarms = report(ConnectionStatus.CONNECTED, network("OpenMobile", "GIS"));
		assertTrue(limit.isSessionControlRunning());
		assertEquals(2, alarms.size());
		long first = Math.min(alarms.get(0).getTriggerAtMs(), alarms.get(1).getTriggerAtMs()) - now;
		long second = Math.max(alarms.get(0).getTriggerAtMs(), alarms.get(1).getTriggerAtMs()) - now;
		assertEquals("warning 5 minutes before the end", TimeUnit.MINUTES.toMillis(55), first);
		assertEquals("session end after an hour", TimeUnit.HOURS.toMillis(1), second);
		Intent fired = shadowOf(alarms.get(0).operation).getSavedIntent();
		assertEquals("za.sollaRex.OpenMobile.Util.Warning", fired.getAction());
		assertEquals(NotificationReceiver.class.getName(), fired.getComponent().getClassName());

		assertTrue("disconnecting stops the limit", report(ConnectionStatus.DISCONNECTED, network("OpenMobile", "GIS")).isEmpty());
		assertFalse(limit.isSessionControlRunning());
	}

	@Test
	public void onlyGisSessionsAreLimited() throws Exception {
		assertTrue(report(ConnectionStatus.CONNECTED, network("Hotel", "FHIS")).isEmpty());
		assertFalse(limit.isSessionControlRunning());
	}

	@Test
	public void timeoutAndWarningComeFromTheProfileAndAnUnreadableTimeoutGivesNoLimit() {
		assertTrue(limit.isTimeoutEnabled());
		assertEquals(TimeUnit.HOURS.toMillis(1), limit.getTimeoutTime());
		assertEquals(TimeUnit.MINUTES.toMillis(55), limit.getAlertTime());
		String timeout = limit.getSessionTimeout();
		limit.setSessionTimeout("1:xx:00");
		assertEquals(0, limit.getTimeoutTime());
		limit.setSessionTimeout(timeout);
	}

	@Test
	public void aSessionAlarmWhileWifiIsNotConnectedShowsNoSessionDialogAndStopsTheLimit() {
		limit.setSessionControlRunning(true);
		limit.setAlarmType(1);
		new NotificationReceiver().onReceive(context, new Intent(context, NotificationReceiver.class)
				.setAction("za.sollaRex.OpenMobile.Util.Warning"));
		assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
		assertFalse(limit.isSessionControlRunning());
	}
}
