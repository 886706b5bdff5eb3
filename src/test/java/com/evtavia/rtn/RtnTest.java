package com.evtavia.rtn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static za.sollaRex.OpenMobile.Await.await;

import android.content.Context;
import android.content.Intent;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiManager;
import android.os.Looper;

import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.InputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import za.sollaRex.OpenMobile.Update.ProvisionManager;
import za.sollaRex.OpenMobile.broadcast.EventCenter;
import za.sollaRex.OpenMobile.config.Config;
import za.sollaRex.OpenMobile.config.ConfigType;
import za.sollaRex.OpenMobile.config.StorageLocation;
import za.sollaRex.OpenMobile.config.UserPrefs;
import za.sollaRex.OpenMobile.conn.ConnectionManager;
import za.sollaRex.OpenMobile.conn.diagnostics.ConnectionAccumulatorHelper;
import za.sollaRex.OpenMobile.conn.wlan.WifiNetwork;
import za.sollaRex.OpenMobile.diagnostics.CompositeAccumulator;
import za.sollaRex.OpenMobile.events.OMConnectionProgressEvent;
import za.sollaRex.OpenMobile.netstate.NetworkService;
import za.sollaRex.OpenMobile.security.ConnectionMode;
import za.sollaRex.OpenMobile.security.ConnectionStatus;

/** RTN: connection reports built from the connection's details, stored, and uploaded to the CDB server. */
@RunWith(RobolectricTestRunner.class)
public class RtnTest {

	private final Context context = RuntimeEnvironment.getApplication();
	private final RTNRecordManager store = RTNRecordManager.getInstance();
	private HttpServer server;
	private final List<String> posts = new ArrayList<String>();
	private int status = 200;

	private File rtnConfig;

	@After
	public void stop() {
		if (server != null) {
			server.stop(0);
			rtnConfig.delete();
			Config.getInstance(context).loadConfig();
		}
		new File(RTNRecordManager.getRecordStoreFileName()).delete();
		new File(RTNRecordManager.getSendingRecordStoreFileName()).delete();
		UserPrefs.getInstance(context).setRTNEnableState(-1);
	}

	/** The CDB server, named in the profile's RTNConfig.XML. */
	private void startCdbServer() throws Exception {
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/cdb", exchange -> {
			try (InputStream in = exchange.getRequestBody()) {
				synchronized (posts) {
					posts.add(new String(in.readAllBytes(), StandardCharsets.UTF_8));
				}
			}
			exchange.sendResponseHeaders(status, -1);
			exchange.close();
		});
		server.start();
		Config config = Config.getInstance(context);
		rtnConfig = new File(config.makeConfigPath(StorageLocation.Custom, ConfigType.None, "RTNConfig.XML"));
		rtnConfig.getParentFile().mkdirs();
		Files.write(rtnConfig.toPath(), ("<RTNConfig><TCPConfig><RtnCdbUploadURL>http://127.0.0.1:" + server.getAddress().getPort()
				+ "/cdb</RtnCdbUploadURL></TCPConfig></RTNConfig>").getBytes(StandardCharsets.UTF_8));
		config.loadConfig();
	}

	private static void waitFor(java.util.function.BooleanSupplier done) throws InterruptedException {
		for (int i = 0; i < 100 && !done.getAsBoolean(); i++) {
			Thread.sleep(50);
		}
	}

	private String sent(int index) throws InterruptedException {
		waitFor(() -> { synchronized (posts) { return posts.size() > index; } });
		synchronized (posts) {
			return posts.size() > index ? posts.get(index) : null;
		}
	}

	/** A failed association with a hotspot that needs the client's login, as the connection reports it. */
	private static void associationFails(Context context, String ssid) {
		WifiNetwork wifi = new WifiNetwork();
		wifi.ssid = ssid;
		wifi.bssid = "00:11:22:33:44:55";
		wifi.networkRecord = new za.sollaRex.OpenMobile.config.WifiNetwork();
		wifi.networkRecord.setAuthMethod("GIS");
		CompositeAccumulator accumulator = new CompositeAccumulator("ConnectionInfo");
		ConnectionAccumulatorHelper.getInstance().setConnectionInfo(wifi, ConnectionMode.USER_CONN, context, accumulator);
		ConnectionAccumulatorHelper.getInstance().onConnectingState(accumulator);
		EventCenter.getInstance().broadcast(new OMConnectionProgressEvent(ConnectionStatus.ASSOCIATION_FAILED, wifi,
				ConnectionMode.USER_CONN, 0, accumulator, null));
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void failedAssociationIsRecordedAndUploadedToTheCdbServer() throws Exception {
		startCdbServer();
		UserPrefs.getInstance(context).setRTNEnableState(1);
		RtnManager.getInstance(context);
		File records = new File(RTNRecordManager.getRecordStoreFileName());

		associationFails(context, "Hotel Lobby");
		waitFor(records::exists);
		store.sendRTNDataOverHTTP();

		String payload = sent(0);
		assertTrue(payload, payload.startsWith("json={\"Updates\":[{\"Session\":"));
		assertTrue(payload, payload.contains("\"SSID\":\"Hotel+Lobby\""));
		assertTrue(payload, payload.contains("\"APMAC\":\"00:11:22:33:44:55\""));
		assertTrue(payload, payload.contains("\"ErrorCode\":\"LinkFailure\""));
		// the server took them: the records are gone
		File sending = new File(RTNRecordManager.getSendingRecordStoreFileName());
		waitFor(() -> !sending.exists());
		assertFalse(sending.exists());
		assertFalse(records.exists());
	}

	/** The app keeps its managers in static singletons: a sandbox of its own (a Config of its own) starts it afresh. */
	@Test
	@org.robolectric.annotation.Config(instrumentedPackages = "com.evtavia.rtn")
	public void aTimedOutAssociationIsRecordedWithTheNetworkTheAppTriedToJoin() throws Exception {
		UserPrefs.getInstance(context).setRTNEnableState(1);
		ConnectionManager manager = ConnectionManager.getInstance(context);
		ProvisionManager.getInstance(context).loadFromBundle();
		assertTrue(await(manager::isActivated));
		ScanResult scan = new ScanResult();
		scan.SSID = "OpenMobile";
		scan.BSSID = "00:11:22:33:44:02";
		scan.capabilities = "[ESS]";
		shadowOf((WifiManager) context.getSystemService(Context.WIFI_SERVICE)).setScanResults(Collections.singletonList(scan));
		context.sendBroadcast(new Intent(WifiManager.SCAN_RESULTS_AVAILABLE_ACTION));
		assertTrue(await(() -> NetworkService.getInstance().getNetworkCount() == 1));
		manager.initiateConnection(ConnectionMode.USER_CONN, NetworkService.getInstance().getNetwork("OpenMobile", "Open"));
		assertTrue(await(() -> NetworkService.getInstance().getActiveNetwork() != null
				&& NetworkService.getInstance().getActiveNetwork().getConnectionStatus() == ConnectionStatus.LINK_CONNECTING));

		// the access point never answers: the app's association timeout fails the attempt
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61));
		File records = new File(RTNRecordManager.getRecordStoreFileName());
		assertTrue(await(records::exists));
		String record = store.readRTNRecords(records).get(0);
		assertTrue(record, record.contains("\"SSID\":\"OpenMobile\"") && record.contains("\"APMAC\":\"00:11:22:33:44:02\""));
	}

	@Test
	public void nothingIsRecordedWhileRtnIsTurnedOff() throws Exception {
		UserPrefs.getInstance(context).setRTNEnableState(0);
		RtnManager.getInstance(context);
		associationFails(context, "Hotel Lobby");
		Thread.sleep(300);
		assertFalse(new File(RTNRecordManager.getRecordStoreFileName()).exists());
	}

	private static ConnectionInfo report(String ssid, boolean connected) {
		ConnectionInfo info = new ConnectionInfo();
		info.ssid = ssid;
		info.connected = connected;
		info.state = connected ? ConnectionState.Success : ConnectionState.FailedToObtainIPAddress;
		info.dialerId = "D42";
		return info;
	}

	@Test
	public void recordsAreKeptOnePerLineAndAFailedBatchIsSentAgainBeforeNewerOnes() throws Exception {
		startCdbServer();
		assertTrue(store.writeRTNRecord(report("Café, Bar", false)));
		assertTrue(store.writeRTNRecord(report("Airport", true)));
		List<String> stored = store.readRTNRecords(new File(RTNRecordManager.getRecordStoreFileName()));
		assertEquals(2, stored.size());
		assertTrue(stored.get(0), stored.get(0).contains("\"Connection\":{\"Status\":\"0\",\"ErrorCode\":\"FailedToObtainIPAddress\"}")
				|| stored.get(0).contains("\"Connection\":{\"ErrorCode\":\"FailedToObtainIPAddress\",\"Status\":\"0\"}"));
		assertTrue(stored.get(0), stored.get(0).contains("\"SSID\":\"Caf%C3%A9%2C+Bar\""));
		assertTrue(stored.get(1), stored.get(1).contains("\"Connection\":{\"Status\":\"1\"}"));

		status = 500;   // the server fails: the batch waits
		store.sendRTNDataOverHTTP();
		assertTrue(sent(0).contains("Airport"));
		store.writeRTNRecord(report("Station", false));
		status = 200;
		store.sendRTNDataOverHTTP();   // the waiting batch goes first, the newer record stays for the next upload
		String retry = sent(1);
		assertTrue(retry, retry.contains("Airport") && !retry.contains("Station"));
		waitFor(() -> !new File(RTNRecordManager.getSendingRecordStoreFileName()).exists());
		store.sendRTNDataOverHTTP();
		assertTrue(sent(2).contains("Station"));
	}
}
