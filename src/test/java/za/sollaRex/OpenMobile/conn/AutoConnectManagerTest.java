package za.sollaRex.OpenMobile.conn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.Collections;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import za.sollaRex.OpenMobile.config.NetworkSource;
import za.sollaRex.OpenMobile.conn.wlan.WifiNetwork;

/** Ranking and auto-connect rules: candidate order, rank history, dwell before auto-connect. */
@RunWith(RobolectricTestRunner.class)
public class AutoConnectManagerTest {

	/** A scanned network carrying a directory record (as NetworkService gives them). */
	static WifiNetwork network(String ssid, String authMethod, int priority, int signal) {
		WifiNetwork network = new WifiNetwork(ssid, "00:11:22:33:44:55", "[ESS]", signal, 2412);
		network.setNetworkRecord(new za.sollaRex.OpenMobile.config.WifiNetwork(ssid, "", "", authMethod, "", "1", "",
				NetworkSource.DIRECTORY, priority, "1"));
		return network;
	}

	static WifiNetwork ranked(String ssid, int rank, int priority, int signal) {
		WifiNetwork network = network(ssid, "GIS", priority, signal);
		network.setRank(rank);
		return network;
	}

	@Test
	public void betterCandidateIsHigherRankThenLowerPriorityValueThenStrongerSignal() {
		WifiNetwork best = ranked("A", 2, 5, -60);
		assertTrue(AutoConnectManager.isBetterCandidate(best, null));
		assertFalse("suspended networks are no candidates", AutoConnectManager.isBetterCandidate(ranked("S", 1, 0, -30), null));
		assertTrue(AutoConnectManager.isBetterCandidate(ranked("B", 3, 9, -90), best));
		assertTrue(AutoConnectManager.isBetterCandidate(ranked("C", 2, 4, -90), best));
		assertFalse(AutoConnectManager.isBetterCandidate(ranked("D", 2, 6, -30), best));
		assertTrue(AutoConnectManager.isBetterCandidate(ranked("E", 2, 5, -50), best));
		assertFalse(AutoConnectManager.isBetterCandidate(ranked("F", 2, 5, -60), best));
	}

	/** The app's history rules with short times: suspend interval 300 ms, dwell 300 ms (the app: 600 s, 10 s). */
	static AutoConnectHistory history() {
		AutoConnectManager manager = new AutoConnectManager(RuntimeEnvironment.getApplication(), null);
		return new AutoConnectHistory(manager, 60000L, 300L, -75, 300L, -80, 150L);
	}

	@Test
	public void failedConnectionsDemoteToSuspendedUntilTheSuspendIntervalPasses() throws Exception {
		AutoConnectHistory history = history();
		WifiNetwork network = network("OpenMobile", "GIS", 1, -50);
		history.rankNetwork(network);
		assertEquals("a new network starts at rank 3", 3, network.getRank());
		history.recordConnectionEvent(network, RankAction.DEMOTE);
		history.recordConnectionEvent(network, RankAction.DEMOTE);
		history.recordConnectionEvent(network, RankAction.DEMOTE);
		history.onScanResultAvailable(Collections.singletonList(network));
		history.rankNetwork(network);
		assertEquals("demotion stops at 1 (suspended)", 1, network.getRank());
		Thread.sleep(350);
		history.onScanResultAvailable(Collections.singletonList(network));
		history.rankNetwork(network);
		assertEquals("unsuspended after the suspend interval", 2, network.getRank());

		history.recordConnectionEvent(network, RankAction.DISABLE);
		Thread.sleep(350);
		history.onScanResultAvailable(Collections.singletonList(network));
		history.rankNetwork(network);
		assertEquals("a disabled network stays disabled", 0, network.getRank());
		history.recordConnectionEvent(network, RankAction.PROMOTE);
		history.rankNetwork(network);
		assertEquals(3, network.getRank());
	}

	@Test
	public void aNetworkIsAutoConnectableOnlyAfterDwellingAboveTheSignalThreshold() throws Exception {
		AutoConnectHistory history = history();
		WifiNetwork network = network("Hotel", "FHIS", 1, -70);
		history.onScanResultAvailable(Collections.singletonList(network));
		Thread.sleep(200);
		network.setSignal(-80);
		history.onScanResultAvailable(Collections.singletonList(network));
		network.setSignal(-70);
		Thread.sleep(200);
		history.onScanResultAvailable(Collections.singletonList(network));
		assertFalse("a weak reading (-80 < -75 dBm) restarts the dwell time", history.isAutoConnectable(network, false));
		Thread.sleep(350);
		history.onScanResultAvailable(Collections.singletonList(network));
		assertTrue(history.isAutoConnectable(network, false));

		WifiNetwork captcha = network("Cafe", "CG", 1, -50);
		history.onScanResultAvailable(Collections.singletonList(captcha));
		Thread.sleep(350);
		history.onScanResultAvailable(Collections.singletonList(captcha));
		assertFalse("captcha networks are never auto-connected", history.isAutoConnectable(captcha, false));
	}
}
