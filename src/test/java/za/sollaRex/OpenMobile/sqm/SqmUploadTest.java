package za.sollaRex.OpenMobile.sqm;

import static org.junit.Assert.assertTrue;
import static za.sollaRex.OpenMobile.Await.await;

import android.content.Context;

import java.io.File;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.stream.Collectors;

import org.junit.After;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.junit.runners.MethodSorters;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;

import provider.ProviderServer;
import za.sollaRex.OpenMobile.Update.ProvisionManager;
import za.sollaRex.OpenMobile.Util.WifiUtils;
import za.sollaRex.OpenMobile.broadcast.EventCenter;
import za.sollaRex.OpenMobile.config.ApplicationPrefs;
import za.sollaRex.OpenMobile.conn.wlan.WifiNetwork;
import za.sollaRex.OpenMobile.diagnostics.CompositeAccumulator;
import za.sollaRex.OpenMobile.diagnostics.LeafAccumulator;
import za.sollaRex.OpenMobile.events.OMConnectionProgressEvent;
import za.sollaRex.OpenMobile.security.ConnectionMode;
import za.sollaRex.OpenMobile.security.ConnectionStatus;

/**
 * Statistics upload: the app writes an SQM record for each Wi-Fi connection and uploads the queued
 * records to the provider's data collector (ServiceInterface.XML's SQMConnection service). The app keeps
 * its managers in static singletons, so this class runs in a sandbox of its own and its tests run in name
 * order, each taking the app on from where the one before left it.
 */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = "za.sollaRex.OpenMobile.sqm")
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class SqmUploadTest {
	private ProviderServer server;

	/** What the connection manager reports for a connection to the provider's hotspot, a second after the last report. */
	static void report(ConnectionStatus status, String session) {
		ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
		WifiNetwork network = new WifiNetwork("OpenMobile", "00:11:22:33:44:02", "[ESS]", -50, 2412);
		CompositeAccumulator connection = new CompositeAccumulator("ConnectionInfo");
		connection.addLeafAccumulator(new LeafAccumulator("clientId", "100001"));
		connection.addLeafAccumulator(new LeafAccumulator("ConnectionStartTime", "2026-08-01T10:00:00Z"));
		connection.addLeafAccumulator(new LeafAccumulator("connectionStatus", "Success"));
		connection.addLeafAccumulator(new LeafAccumulator("baseSessionId", session));
		CompositeAccumulator networkInfo = new CompositeAccumulator("NetworkInfo");
		networkInfo.addLeafAccumulator(new LeafAccumulator("ssid", "OpenMobile"));
		networkInfo.addLeafAccumulator(new LeafAccumulator("signalStrength", "-50"));
		networkInfo.addLeafAccumulator(new LeafAccumulator("authMethod", "GIS"));
		connection.addAccumulator(networkInfo);
		EventCenter.getInstance().broadcast(new OMConnectionProgressEvent(status, network, ConnectionMode.USER_CONN, 0, connection, null));
	}

	/** A disconnect, and the time it takes before the next connection: the stop record is written. */
	static void disconnect(String session) throws Exception {
		report(ConnectionStatus.DISCONNECTED, session);
		assertTrue(await(() -> !SqmHelper.getInstance(null).enabled));
	}

	static File[] queued(Context context) {
		return WifiUtils.getSubDirectory(context, "SQM", "Queued/SQMConnection").listFiles();
	}

	/** The connection records the data collector received for a session. */
	List<String> sent(String session) {
		return server.received("/sqm/connection").stream()
				.filter(record -> record.contains("<baseSessionId>" + session + "</baseSessionId>")).collect(Collectors.toList());
	}

	@After
	public void stopServer() {
		if (server != null) {
			server.stop();
		}
	}

	@Test
	public void a_connectionRecordIsWrittenAndUploadedToTheDataCollector() throws Exception {
		server = ProviderServer.start();
		Context context = RuntimeEnvironment.getApplication();
		// the bundled profile (it names the data collector) activates the app; from the next launch's
		// bundle load on (Util/DataMigrator), the activated app collects SQM records
		ProvisionManager.getInstance(context).loadFromBundle();
		assertTrue(await(() -> ApplicationPrefs.getInstance(context).getAppActivatedState() == 2));
		ProvisionManager.getInstance(context).loadFromBundle();
		ShadowLooper.idleMainLooper();

		report(ConnectionStatus.CONNECTED, "s0");

		assertTrue(await(() -> sent("s0").size() == 1 && queued(context).length == 0));
		String record = sent("s0").get(0);
		assertTrue(record, record.startsWith("<connectionList><connection>") && record.contains("<stage>start</stage>")
				&& record.contains("<ssid>OpenMobile</ssid>") && record.contains("<profileId>1</profileId>"));
	}

	@Test
	public void b_recordsTheServerRefusedStayQueuedAndGoWithTheNextUpload() throws Exception {
		disconnect("s1");
		report(ConnectionStatus.CONNECTED, "s1");
		assertTrue(await(() -> ShadowLog.getLogsForTag("OM.SQMUploader").stream()
				.anyMatch(item -> item.msg.startsWith("Failed to upload SQM connection record"))));

		server = ProviderServer.start();
		disconnect("s2");
		report(ConnectionStatus.CONNECTED, "s2");

		// the first connection's refused records went with the second connection's upload
		assertTrue(await(() -> sent("s2").size() == 2 && sent("s1").size() == 2));
		assertTrue(sent("s1").get(0).contains("<stage>stop</stage>") && sent("s1").get(1).contains("<stage>start</stage>"));
	}
}
