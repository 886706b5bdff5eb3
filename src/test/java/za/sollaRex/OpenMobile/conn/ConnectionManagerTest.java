package za.sollaRex.OpenMobile.conn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static za.sollaRex.OpenMobile.Await.await;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.ScanResult;
import android.net.wifi.SupplicantState;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

import com.sun.net.httpserver.HttpServer;

import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import org.junit.After;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.junit.runners.MethodSorters;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowWifiInfo;

import provider.ProviderServer;
import za.sollaRex.OpenMobile.Update.ProvisionManager;
import za.sollaRex.OpenMobile.Util.AmIOnTarget;
import za.sollaRex.OpenMobile.Util.StoragePaths;
import za.sollaRex.OpenMobile.broadcast.EventCenter;
import za.sollaRex.OpenMobile.conn.wlan.WifiNetwork;
import za.sollaRex.OpenMobile.conn.wlan.events.LinkConnectedEvent;
import za.sollaRex.OpenMobile.conn.wlan.events.LinkConnectingEvent;
import za.sollaRex.OpenMobile.conn.wlan.events.LinkDisconnectedEvent;
import za.sollaRex.OpenMobile.events.OMConnectionProgressEvent;
import za.sollaRex.OpenMobile.events.OMEvent;
import za.sollaRex.OpenMobile.netstate.NetworkService;
import za.sollaRex.OpenMobile.receivers.EventReceiver;
import za.sollaRex.OpenMobile.security.ConnectionMode;
import za.sollaRex.OpenMobile.security.ConnectionStatus;

/**
 * Connect: a user's connect request joins the provider's network through Android's WifiManager
 * and the connection state machine follows the OS broadcasts; the connection's RTN records reach
 * the provider stand-in. The app keeps its managers in
 * static singletons made with the first test's Application, so this class runs in a sandbox of its
 * own (a Config of its own: instrumentedPackages names a package Robolectric instruments anyway)
 * and the job's test (named to sort first) runs first, on the app's fresh start. WifiConfigShadow
 * is a host fix (see there).
 */
@RunWith(RobolectricTestRunner.class)
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
@Config(instrumentedPackages = "za.sollaRex.OpenMobile.conn", shadows = WifiConfigShadow.class)
public class ConnectionManagerTest {

	private ProviderServer provider;
	private HttpServer internet;

	@After
	public void tearDown() {
		if (provider != null) {
			provider.stop();
		}
		if (internet != null) {
			internet.stop(0);
		}
	}

	/** The Internet behind the hotspot: answers the profile's AmIOn check with the given page. */
	private void answerAmIOn(String page) throws Exception {
		internet = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		internet.createContext("/", exchange -> {
			byte[] body = page.getBytes(StandardCharsets.UTF_8);
			exchange.sendResponseHeaders(200, body.length);
			exchange.getResponseBody().write(body);
			exchange.close();
		});
		internet.start();
		ArrayList<AmIOnTarget> amIOnList = za.sollaRex.OpenMobile.config.Config.getInstance(RuntimeEnvironment.getApplication()).getAmIOnList();
		amIOnList.clear();
		amIOnList.add(new AmIOnTarget("http://127.0.0.1:" + internet.getAddress().getPort() + "/amion.html", "AmIOn", StoragePaths.appName));
	}

	@Test
	public void aUserConnectJoinsTheNetworkAndFollowsTheOsBroadcasts() throws Exception {
		final Context context = RuntimeEnvironment.getApplication();
		final ConnectionManager manager = ConnectionManager.getInstance(context);
		provider = ProviderServer.start();
		ProvisionManager.getInstance(context).loadFromBundle();
		assertTrue(await(() -> manager.isActivated()));
		answerAmIOn("AmIOn");
		final WifiManager wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
		ScanResult scan = new ScanResult();
		scan.SSID = "OpenMobile";
		scan.BSSID = "00:11:22:33:44:02";
		scan.capabilities = "[ESS]";
		scan.level = -50;
		shadowOf(wifiManager).setScanResults(Collections.singletonList(scan));
		context.sendBroadcast(new Intent(WifiManager.SCAN_RESULTS_AVAILABLE_ACTION));
		assertTrue(await(() -> NetworkService.getInstance().getNetworkCount() == 1));
		final List<ConnectionStatus> progress = Collections.synchronizedList(new ArrayList<ConnectionStatus>());
		EventCenter.getInstance().subscribe(OMConnectionProgressEvent.class, new EventReceiver() {
			@Override
			public void onEvent(OMEvent event) {
				progress.add(((OMConnectionProgressEvent) event).getStatus());
			}
		});

		// as the networks screen does for the network the user picked
		WifiNetwork picked = NetworkService.getInstance().getNetwork("OpenMobile", "Open");
		manager.initiateConnection(ConnectionMode.USER_CONN, picked);

		assertTrue("network not added", await(() -> wifiManager.getConfiguredNetworks().size() == 1));
		WifiConfiguration config = wifiManager.getConfiguredNetworks().get(0);
		assertEquals("\"OpenMobile\"", config.SSID);
		assertTrue(await(() -> shadowOf(wifiManager).getLastEnabledNetwork() != null
				&& shadowOf(wifiManager).getLastEnabledNetwork().first == config.networkId));
		assertTrue(await(() -> manager.isWifiConnecting()));

		// the OS associates and hands out an address
		WifiInfo info = ShadowWifiInfo.newInstance();
		shadowOf(info).setSSID("OpenMobile");
		shadowOf(info).setBSSID("00:11:22:33:44:02");
		shadowOf(info).setNetworkId(config.networkId);
		shadowOf(info).setInetAddress(java.net.InetAddress.getByName("10.0.0.5"));
		shadowOf(wifiManager).setConnectionInfo(info);
		context.sendBroadcast(new Intent(WifiManager.SUPPLICANT_STATE_CHANGED_ACTION)
				.putExtra(WifiManager.EXTRA_NEW_STATE, (android.os.Parcelable) SupplicantState.COMPLETED));
		NetworkInfo connected = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
				ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED);
		context.sendBroadcast(new Intent(WifiManager.NETWORK_STATE_CHANGED_ACTION)
				.putExtra(WifiManager.EXTRA_NETWORK_INFO, connected)
				.putExtra(WifiManager.EXTRA_BSSID, "00:11:22:33:44:02"));

		// with an address the app checks for Internet access (AmIOn) and finds it
		assertTrue("progress " + progress, await(() -> progress.contains(ConnectionStatus.CONNECTED)));
		assertTrue(progress.toString(), progress.indexOf(ConnectionStatus.LINK_CONNECTING) < progress.indexOf(ConnectionStatus.LINK_CONNECTED)
				&& progress.indexOf(ConnectionStatus.LINK_CONNECTED) < progress.indexOf(ConnectionStatus.RECEIVED_IP)
				&& progress.indexOf(ConnectionStatus.RECEIVED_IP) < progress.indexOf(ConnectionStatus.CHECKING_CONNECTVITY));
		assertEquals("OpenMobile", NetworkService.getInstance().getActiveNetwork().ssid);
		// the connection's RTN records reach the provider's CDB server
		assertTrue(await(() -> !provider.received("/rtn/cdbupload").isEmpty()));
		assertTrue(provider.received("/rtn/cdbupload").get(0).contains("\"SSID\":\"OpenMobile\""));
	}

	/**
	 * Runs after the test above (profile installed, the app watching Wi-Fi): the user connects to the network again
	 * and again, and each time its PreAuth rule is checked on the landing page (the pre-auth probe of each connection).
	 */
	@Test
	public void aUserConnectionRepeatedRunsThePreAuthRuleOfTheNetworkEachTime() throws Exception {
		// the profile's PreAuth rule blacklists the network on the hotspot's landing page, which the AmIOn check gets
		Files.write(Paths.get(za.sollaRex.OpenMobile.config.Config.getProfilePath(), "PreAuth.XML"), ("<PreAuth><Conditions>"
				+ "<Condition id=\"hotel\" type=\"regex\" value=\"Welcome to .* Hotel\"/></Conditions><Network name=\"OpenMobile\" "
				+ "matchType=\"exact\"><Actions><Action><PassCriteria>hotel</PassCriteria><Execute command=\"blacklist\" value=\"\"/>"
				+ "</Action></Actions></Network></PreAuth>").getBytes(StandardCharsets.UTF_8));
		za.sollaRex.OpenMobile.config.Config.getInstance(RuntimeEnvironment.getApplication()).loadConfig();
		answerAmIOn("<html>Welcome to the Grand Hotel</html>");
		final AtomicReference<WifiNetwork> preAuth = new AtomicReference<>();
		EventCenter.getInstance().subscribe(OMConnectionProgressEvent.class, new EventReceiver() {
			@Override
			public void onEvent(OMEvent event) {
				if (((OMConnectionProgressEvent) event).getStatus() == ConnectionStatus.PRE_AUTH) {
					preAuth.set((WifiNetwork) ((OMConnectionProgressEvent) event).getNetwork());
				}
			}
		});
		ConnectionManager manager = ConnectionManager.getInstance(RuntimeEnvironment.getApplication());
		WifiNetwork hotspot = new WifiNetwork("OpenMobile", "00:11:22:33:44:02", "[ESS]", -50, 2412);
		for (int i = 0; i < 3; i++) {
			preAuth.set(null);
			manager.onWifiNotification(new LinkDisconnectedEvent(hotspot));
			assertTrue(await(() -> manager.isMdsConnected()));
			manager.initiateConnection(ConnectionMode.USER_CONN, NetworkService.getInstance().getNetwork("OpenMobile", "Open"));
			assertTrue(await(() -> manager.isWifiConnecting()));
			manager.onWifiNotification(new LinkConnectingEvent(hotspot));
			manager.onWifiNotification(new LinkConnectedEvent(hotspot));
			// the rule's action is taken, then the login fails on the landing page: the network needs a login
			assertTrue("connection " + i, await(() -> preAuth.get() != null && preAuth.get().getPreAuthAction() != null
					&& manager.isWifiRequiresLogin()));
		}
	}

	static WifiNetwork network(String ssid, String security, String authMethod) {
		WifiNetwork network = new WifiNetwork(ssid, "00:11:22:33:44:09", "", -50, 2412);
		network.setSecurity(security);
		if (authMethod != null) {
			network.setNetworkRecord(new za.sollaRex.OpenMobile.config.WifiNetwork(ssid, "", "", authMethod, "", "1", "",
					za.sollaRex.OpenMobile.config.NetworkSource.DIRECTORY, 1, "1"));
		}
		return network;
	}

	@Test
	public void keyedNetworkNeedsAKeyBeforeTheAppJoinsIt() {
		ConnectionManager manager = ConnectionManager.getInstance(RuntimeEnvironment.getApplication());
		WifiNetwork home = network("HomeNet", "WPA2", null);
		assertFalse("WIFI_KEY_REQUIRED: no key and no saved configuration", manager.getWifiSM().isPskAvailable(home));
		home.setPassword("secret-key");
		assertTrue(manager.getWifiSM().isPskAvailable(home));
		assertTrue(manager.getWifiSM().isPskAvailable(network("Library", "Open", null)));
	}

	@Test
	public void onDisconnectTheAppRemovesOnlyConfigurationsItMayOwn() {
		ConnectionManager manager = ConnectionManager.getInstance(RuntimeEnvironment.getApplication());
		assertTrue("directory networks", manager.removeNetworkConfigAllowed(network("OpenMobile", "WPA2", "GIS")));
		assertTrue("open networks", manager.removeNetworkConfigAllowed(network("Library", "Open", null)));
		assertFalse("the user's own secured networks stay", manager.removeNetworkConfigAllowed(network("HomeNet", "WPA2", null)));
	}
}
