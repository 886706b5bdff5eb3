package za.sollaRex.OpenMobile.netstate;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static za.sollaRex.OpenMobile.Await.await;

import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiManager;
import android.os.HandlerThread;
import android.os.Looper;

import java.util.Arrays;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicReference;

import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.junit.runners.MethodSorters;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import za.sollaRex.OpenMobile.Update.ProvisionManager;
import za.sollaRex.OpenMobile.broadcast.EventCenter;
import za.sollaRex.OpenMobile.conn.ConnectionManager;
import za.sollaRex.OpenMobile.conn.wlan.WifiNetwork;
import za.sollaRex.OpenMobile.database.BlacklistNetworkHelper;
import za.sollaRex.OpenMobile.events.OMAvailableNetworksEvent;
import za.sollaRex.OpenMobile.events.OMEvent;
import za.sollaRex.OpenMobile.events.OMLocationEvent;
import za.sollaRex.OpenMobile.events.OMLocationRequestEvent;
import za.sollaRex.OpenMobile.receivers.EventReceiver;
import za.sollaRex.OpenMobile.security.ProviderType;

/**
 * Wi-Fi scan: Android's scan results reach the app's network list. The app keeps its managers in
 * static singletons made with the first test's Application, so this class runs in a sandbox of its
 * own (a Config of its own: instrumentedPackages names a package Robolectric instruments anyway)
 * and the job's test (named to sort first) runs first, on the app's fresh start.
 */
@RunWith(RobolectricTestRunner.class)
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
@Config(instrumentedPackages = "za.sollaRex.OpenMobile.netstate")
public class NetworkServiceTest {

	static ScanResult scan(String ssid, String bssid, String capabilities, int level) {
		ScanResult result = new ScanResult();
		result.SSID = ssid;
		result.BSSID = bssid;
		result.capabilities = capabilities;
		result.level = level;
		result.frequency = 2412;
		return result;
	}

	/** Runs the main looper until the condition holds (at most 5 s): the app's threads post to it. */
	@Test
	public void aScanFromAndroidReachesTheNetworkListWithTheDirectoryNetworkRecognised() throws Exception {
		final Context context = RuntimeEnvironment.getApplication();
		// first launch loads the bundled profile; on PROVISION_COMPLETED the app starts watching Wi-Fi
		ProvisionManager.getInstance(context).loadFromBundle();
		assertTrue(await(() -> ConnectionManager.getInstance(context).isActivated()));
		final AtomicReference<NetworkCollection> list = new AtomicReference<>();
		EventCenter.getInstance().subscribe(OMAvailableNetworksEvent.class, new EventReceiver() {
			@Override
			public void onEvent(OMEvent event) {
				list.set(((OMAvailableNetworksEvent) event).getNetworkList());
			}
		});
		WifiManager wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
		shadowOf(wifiManager).setScanResults(Arrays.asList(
				scan("CoffeeShop", "00:11:22:33:44:01", "[WPA2-PSK-CCMP][ESS]", -40),
				scan("OpenMobile", "00:11:22:33:44:02", "[ESS]", -70),
				scan("OpenMobile", "00:11:22:33:44:03", "[ESS]", -60),
				scan("", "00:11:22:33:44:04", "[ESS]", -50)));
		context.sendBroadcast(new Intent(WifiManager.SCAN_RESULTS_AVAILABLE_ACTION));

		assertTrue("no network list", await(() -> list.get() != null && list.get().getNetworkCount() > 0));
		assertEquals(2, list.get().getNetworkCount());
		// the provider's network is ranked above a stronger non-provider network
		WifiNetwork provider = list.get().getAllNetworks().get(0);
		assertEquals("OpenMobile", provider.ssid);
		assertTrue(provider.isDirectoryNetwork());
		assertEquals(ProviderType.GIS, provider.getAccessType());
		WifiNetwork other = list.get().getNetwork("CoffeeShop");
		assertFalse(other.isDirectoryNetwork());
		assertEquals("WPA2", other.security);
		assertEquals(2, NetworkService.getInstance().getAssociatedBSSIDs("OpenMobile").size());
	}

	@Test
	public void assessmentGivesEachDirectoryNetworkItsOwnConfidenceAndABlacklistedOneALowerOne() throws Exception {
		Context context = RuntimeEnvironment.getApplication();
		BlacklistNetworkHelper.getInstance(context).insert("OpenMobile Lobby", "any", "DoNotShowAsiPass", "BlackList");
		NetworkService service = NetworkService.getInstance();
		service.postEvent(new ScanCompleteEvent(service, Arrays.asList(scan("OpenMobile", "00:11:22:33:44:02", "[ESS]", -60),
				scan("OpenMobile Lobby", "00:11:22:33:44:07", "[ESS]", -60))));
		java.util.function.Function<String, Integer> confidence = ssid -> {
			WifiNetwork network = service.getNetworkCollection().getNetwork(ssid);
			return network == null ? -1 : network.getConfidence();
		};
		assertTrue(await(() -> confidence.apply("OpenMobile Lobby") != -1 && confidence.apply("OpenMobile") != -1));
		// the bundled NetworkAssessConfig.XML: directory 100, black list -100; levels 0 (to 0), 1 (to 50), 2
		assertEquals(2, (int) confidence.apply("OpenMobile"));
		assertEquals(0, (int) confidence.apply("OpenMobile Lobby"));
	}

	/** Runs after the test above, which installed the profile (and with it the shipped white list). */
	@Test
	public void aScanOfAWhiteListedAccessPointReachesTheAssessmentAsWhiteListed() throws Exception {
		NetworkService service = NetworkService.getInstance();
		// an empty scan clears the list: the next one brings the network in anew, to be assessed
		service.postEvent(new ScanCompleteEvent(service, java.util.Collections.<ScanResult>emptyList()));
		service.postEvent(new ScanCompleteEvent(service, Arrays.asList(scan("OpenMobile", "00:11:22:33:44:0a", "[ESS]", -60))));
		drain(service);
		// the service hands out copies: a copy made after the assessment holds its parameters
		assertTrue(await(() -> service.getNetwork("OpenMobile", "Open").isDirParamsAssessed()));
		assertEquals(1, service.getNetwork("OpenMobile", "Open").getAssessmentParams().whiteList);
	}

	/** Runs on the service's thread after the events posted before it: they have been handled. */
	static void drain(NetworkService service) throws Exception {
		java.util.concurrent.CountDownLatch done = new java.util.concurrent.CountDownLatch(1);
		new android.os.Handler(service.getLooper()).post(done::countDown);
		assertTrue(done.await(5, TimeUnit.SECONDS));
	}

	@Test
	public void scansWhileTheRadioIsOffAreIgnoredAndEnterpriseNetworksOutsideTheDirectoryAreHidden() throws Exception {
		NetworkService service = NetworkService.getInstance();
		java.util.List<ScanResult> results = Arrays.asList(scan("Library", "00:11:22:33:44:05", "[ESS]", -60),
				scan("CorpNet", "00:11:22:33:44:06", "[WPA2-EAP-CCMP][ESS]", -40));
		service.postEvent(new WiFiRadioStateEvent(service, WifiManager.WIFI_STATE_DISABLED));
		service.postEvent(new ScanCompleteEvent(service, results));
		drain(service);
		assertEquals(0, service.getNetworkCount());

		service.postEvent(new WiFiRadioStateEvent(service, WifiManager.WIFI_STATE_ENABLED));
		service.postEvent(new ScanCompleteEvent(service, results));
		drain(service);
		assertEquals(1, service.getNetworkCount());
		assertEquals("Library", service.getNetworkCollection().getAllNetworks().get(0).ssid);
	}

	static WifiNetwork listed(String ssid, String authMethod, int uiLevel, boolean exclusive) {
		WifiNetwork network = new WifiNetwork(ssid, "", "[ESS]", -60, 2412);
		if (authMethod != null) {
			network.setNetworkRecord(new za.sollaRex.OpenMobile.config.WifiNetwork(ssid, "", "", authMethod, "", "1", "",
					za.sollaRex.OpenMobile.config.NetworkSource.DIRECTORY, 1, "1"));
		}
		network.setExclusive(exclusive);
		network.setUISignalLevel(uiLevel);
		return network;
	}

	@Test
	public void listShowsProviderNetworksByAccessTypeThenSignalAndManualLoginNetworksAmongTheOthersBySignal() {
		java.util.ArrayList<WifiNetwork> list = new java.util.ArrayList<>(Arrays.asList(
				listed("Open-weak", null, 1, false),
				listed("Manual", "GIS", 2, true),
				listed("Fhis", "FHIS", 3, false),
				listed("Gis-weak", "GIS", 1, false),
				listed("Open-strong", null, 3, false),
				listed("Gis-strong", "GIS", 2, false)));
		new NetworkSorter().sortNetworks(list);
		StringBuilder order = new StringBuilder();
		for (WifiNetwork network : list) {
			order.append(network.ssid).append(' ');
		}
		assertEquals("Gis-strong Gis-weak Fhis Open-strong Manual Open-weak ", order.toString());
	}

	/** The app requests a location fix on its start: a sandbox of its own (a Config of its own) starts it afresh. */
	@Test
	@Config(instrumentedPackages = "za.sollaRex.OpenMobile.osplugin.location")
	public void aLocationFixReachesTheAppOnceAndNoneAfterItsRequestEnds() throws Exception {
		final AtomicInteger fixes = new AtomicInteger();
		EventCenter.getInstance().subscribe(OMLocationEvent.class, new EventReceiver() {
			@Override
			public void onEvent(OMEvent event) {
				fixes.incrementAndGet();
			}
		});
		LocationManager manager = RuntimeEnvironment.getApplication().getSystemService(LocationManager.class);
		Looper locationThread = Thread.getAllStackTraces().keySet().stream()
				.filter(t -> t instanceof HandlerThread && t.getName().equals("OM.Location_handler"))
				.map(t -> ((HandlerThread) t).getLooper()).findFirst().get();
		// two minutes on, with no fix yet since the start's request, a screen asks for a fix again
		ShadowLooper.idleMainLooper(2, TimeUnit.MINUTES);
		EventCenter.getInstance().broadcast(new OMLocationRequestEvent(0, 0, true));
		ShadowLooper.idleMainLooper();
		shadowOf(locationThread).idle();
		Location fix = new Location(LocationManager.NETWORK_PROVIDER);
		shadowOf(manager).simulateLocation(fix);
		shadowOf(locationThread).idle();
		shadowOf(manager).simulateLocation(fix);   // the app asked for a single fix: its request has ended
		shadowOf(locationThread).idle();
		ShadowLooper.idleMainLooper();
		assertEquals(1, fixes.get());
	}
}
