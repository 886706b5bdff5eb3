package za.sollaRex.OpenMobile.conn.state;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.sun.net.httpserver.HttpServer;

import java.lang.reflect.Field;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.util.ArrayList;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import za.sollaRex.OpenMobile.Util.AmIOnTarget;
import za.sollaRex.OpenMobile.Util.ConnectionState;
import za.sollaRex.OpenMobile.Util.ConnectionTester;
import za.sollaRex.OpenMobile.Util.StoragePaths;
import za.sollaRex.OpenMobile.config.Config;
import za.sollaRex.OpenMobile.conn.ConnectionManager;
import za.sollaRex.OpenMobile.conn.wlan.WifiNetwork;
import za.sollaRex.OpenMobile.conn.wlan.events.LinkConnectedEvent;
import za.sollaRex.OpenMobile.conn.wlan.events.LinkConnectingEvent;

/**
 * The captive-portal check (AmIOn): the connection manager asks the AmIOn URL of the profile's
 * config, here a local server that answers as the open Internet does or as a walled garden does.
 */
@RunWith(RobolectricTestRunner.class)
public class AmIOnTest {

	private static final String INTERNET = "<html><body>AmIOn</body></html>";

	private HttpServer server;
	private String amIOnUrl;
	/** what the local server does: "internet", "login page", "redirect" or "307 redirect" */
	private volatile String reply = "internet";
	private ArrayList<AmIOnTarget> amIOnList;
	private ArrayList<AmIOnTarget> configured;

	@Before
	public void setUp() throws Exception {
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/", exchange -> {
			byte[] body = ("internet".equals(reply) ? INTERNET : "<html><form action=\"/login\"></form></html>").getBytes();
			if (reply.endsWith("redirect")) {
				exchange.getResponseHeaders().add("Location", "http://127.0.0.1:" + server.getAddress().getPort() + "/portal");
			}
			exchange.sendResponseHeaders("redirect".equals(reply) ? 302 : "307 redirect".equals(reply) ? 307 : 200, body.length);
			exchange.getResponseBody().write(body);
			exchange.close();
		});
		server.start();
		amIOnUrl = "http://127.0.0.1:" + server.getAddress().getPort() + "/amion.html";
		// the profile's AmIOn entry now names the local server
		amIOnList = Config.getInstance(RuntimeEnvironment.getApplication()).getAmIOnList();
		configured = new ArrayList<>(amIOnList);
		setAmIOnUrl(amIOnUrl);
	}

	@After
	public void tearDown() throws Exception {
		dropConnectionManager();
		amIOnList.clear();
		amIOnList.addAll(configured);
		server.stop(0);
	}

	@Test
	public void connectionManagerTellsWalledGardenFromInternet() throws Exception {
		ConnectionManager cm = freshConnectionManager();
		reply = "redirect";
		WifiNetwork cafe = new WifiNetwork("OpenCafe", "00:11:22:33:44:55", "[ESS]", -50, 2412);
		cm.onWifiNotification(new LinkConnectingEvent(cafe));
		cm.onWifiNotification(new LinkConnectedEvent(cafe));
		await(cm::isWifiRequiresLogin);

		// the portal is passed: the user's retry checks again and finds the Internet
		reply = "internet";
		cm.retryConnection();
		await(cm::isWifiConnected);
	}

	@Test
	public void temporaryRedirectIsAWalledGardenToo() throws Exception {
		ConnectionManager cm = freshConnectionManager();
		reply = "307 redirect";
		WifiNetwork cafe = new WifiNetwork("OpenCafe", "00:11:22:33:44:55", "[ESS]", -50, 2412);
		cm.onWifiNotification(new LinkConnectingEvent(cafe));
		cm.onWifiNotification(new LinkConnectedEvent(cafe));
		await(cm::isWifiRequiresLogin);
	}

	@Test
	public void unreachableAmIOnServerFailsAfterItsRetries() throws Exception {
		setAmIOnUrl("http://127.0.0.1:" + closedPort() + "/amion.html");
		ConnectionManager cm = freshConnectionManager();
		WifiNetwork cafe = new WifiNetwork("OpenCafe", "00:11:22:33:44:55", "[ESS]", -50, 2412);
		cm.onWifiNotification(new LinkConnectingEvent(cafe));
		cm.onWifiNotification(new LinkConnectedEvent(cafe));
		await(cm::isAmIOnFailed);
	}

	@Test
	public void testerTellsInternetFromPortalReplies() throws Exception {
		assertEquals(ConnectionState.CONNECTED, test(new ConnectionTester()));
		// a page without the configured response text is a walled garden's
		reply = "login page";
		assertEquals(ConnectionState.WALLED_GARDEN, test(new ConnectionTester()));
		reply = "redirect";
		assertEquals(ConnectionState.WALLED_GARDEN, test(new ConnectionTester()));
	}

	@Test
	public void testerReportsNoServerAsDisconnected() throws Exception {
		setAmIOnUrl("http://127.0.0.1:" + closedPort() + "/amion.html");
		assertEquals(ConnectionState.DISCONNECTED, test(new ConnectionTester()));
	}

	private void setAmIOnUrl(String url) {
		amIOnList.clear();
		amIOnList.add(new AmIOnTarget(url, "AmIOn", StoragePaths.appName));
	}

	private static ConnectionState test(ConnectionTester tester) throws InterruptedException {
		BlockingQueue<ConnectionState> results = new LinkedBlockingQueue<>();
		tester.registerCallback((state, requestId) -> results.add(state));
		tester.testConnection(RuntimeEnvironment.getApplication(), 7);
		ConnectionState state = results.poll(10, TimeUnit.SECONDS);
		tester.unregistercallback();
		return state;
	}

	/** The connection manager as the app makes it at its start (it is a singleton that tests move on). */
	private static ConnectionManager freshConnectionManager() throws Exception {
		dropConnectionManager();
		ConnectionManager cm = ConnectionManager.getInstance(RuntimeEnvironment.getApplication());
		await(cm::isMdsConnected);
		return cm;
	}

	/** Ends the current connection manager; the app's next getInstance makes a new one. */
	private static void dropConnectionManager() throws Exception {
		Field instance = ConnectionManager.class.getDeclaredField("instance");
		instance.setAccessible(true);
		ConnectionManager old = (ConnectionManager) instance.get(null);
		if (old != null) {
			old.shutdown();
		}
		instance.set(null, null);
	}

	private static int closedPort() throws Exception {
		try (ServerSocket socket = new ServerSocket(0, 1, java.net.InetAddress.getByName("127.0.0.1"))) {
			return socket.getLocalPort();
		}
	}

	private static void await(BooleanSupplier condition) throws InterruptedException {
		for (int i = 0; i < 100 && !condition.getAsBoolean(); i++) {
			Thread.sleep(50);
			ShadowLooper.idleMainLooper();
		}
		assertTrue(condition.getAsBoolean());
	}
}
