package za.sollaRex.OpenMobile.auth.fhis;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayInputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import za.sollaRex.OpenMobile.Util.AmIOnTarget;
import za.sollaRex.OpenMobile.Util.StoragePaths;
import za.sollaRex.OpenMobile.auth.Authenticator;
import za.sollaRex.OpenMobile.auth.FhisAuthResponse;
import za.sollaRex.OpenMobile.broadcast.EventCenter;
import za.sollaRex.OpenMobile.config.FhisDatabaseParser;
import za.sollaRex.OpenMobile.conn.AuthenticatorFactory;
import za.sollaRex.OpenMobile.diagnostics.CompositeAccumulator;
import za.sollaRex.OpenMobile.events.OMAuthenticatorEvent;
import za.sollaRex.OpenMobile.events.OMEvent;
import za.sollaRex.OpenMobile.network.data.NetworkState;
import za.sollaRex.OpenMobile.receivers.EventReceiver;
import za.sollaRex.OpenMobile.security.ProviderType;

/**
 * FHIS form login against a local hotspot: the sniff request is redirected to a sign-in page, the
 * profile's FHIS database tells which form to submit, the form is posted and the AmIOn check tells
 * whether the device got online.
 */
@RunWith(RobolectricTestRunner.class)
public class FhisLoginTest {

	private static final String SSID = "CafeWifi";
	private static final String BSSID = "00:11:22:33:44:55";
	private static final String SIGN_IN = "<html><head><title>Cafe Hotspot Login</title></head><body>"
			+ "<form id=\"search\" action=\"/search\"><input name=\"q\" value=\"\"></form>"
			+ "<form id=\"terms\" action=\"accept\" method=\"POST\"><input type=\"hidden\" name=\"session\" value=\"42\">"
			+ "<input type=\"checkbox\" name=\"agree\" value=\"yes\"></form>"
			+ "<form id=\"other\" action=\"/other\" method=\"post\"></form></body></html>";

	private HttpServer server;
	private String base;
	private volatile String signInPage = SIGN_IN;
	private volatile boolean online;
	private final BlockingQueue<String> requests = new LinkedBlockingQueue<>();
	private final BlockingQueue<Integer> notifications = new LinkedBlockingQueue<>();
	private final EventReceiver receiver = new EventReceiver() {
		@Override
		public void onEvent(OMEvent event) {
			notifications.add(((OMAuthenticatorEvent) event).getAuthNotification().getResponseCode());
		}
	};

	@Before
	public void setUp() throws Exception {
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/", this::serve);
		server.start();
		base = "http://127.0.0.1:" + server.getAddress().getPort();
		EventCenter.getInstance().subscribe(OMAuthenticatorEvent.class, receiver);
		AuthenticatorFactory.closeAuthenticators();
	}

	@After
	public void tearDown() {
		AuthenticatorFactory.closeAuthenticators();
		EventCenter.getInstance().unsubscribe(receiver);
		server.stop(0);
	}

	@Test
	public void signInFormIsPostedAndDeviceGetsOnline() throws Exception {
		login(SSID, BSSID, SIGN_IN, database("Cafe Hotspot Login", "form", "terms"));
		assertEquals(22000, nextNotification());
		String post = requests.stream().filter(r -> r.startsWith("POST")).findFirst().orElse("none");
		// the form the database names, its action taken relative to the redirected page, its fields as the page fills them
		assertTrue(post, post.startsWith("POST /hotspot/accept "));
		assertTrue(post, post.contains("session=42"));
		assertTrue(post, post.contains("agree=yes"));
		assertTrue(requests.toString(), online);
	}

	@Test
	public void pageUnknownToTheDatabaseUsesItsLastForm() throws Exception {
		login(SSID, BSSID, SIGN_IN, database("Airport Portal", "form", "terms"));
		assertEquals(22000, nextNotification());
		assertTrue(requests.toString(), requests.stream().anyMatch(r -> r.startsWith("POST /other ")));
	}

	@Test
	public void networkIsFoundBySsidWhenItsAccessPointIsNotListed() throws Exception {
		// an entry for one access point does not serve another
		login(SSID, "66:77:88:99:aa:bb", SIGN_IN, database("Cafe Hotspot Login", "form", "terms"));
		assertEquals(22001, nextNotification());
		// an entry without access point serves them all
		login(SSID, "66:77:88:99:aa:bb", SIGN_IN, database("Cafe Hotspot Login", "form", "terms").replace(BSSID, ""));
		assertEquals(22000, nextNotification());
	}

	@Test
	public void missingInputsFailBeforeAnythingIsPosted() throws Exception {
		login(SSID, BSSID, null, database("Cafe Hotspot Login", "form", "terms"));
		assertEquals(22002, nextNotification());
		login(SSID, BSSID, SIGN_IN, null);
		assertEquals(22006, nextNotification());
		signInPage = "<html><body>Cafe Hotspot Login, no form</body></html>";
		login(SSID, BSSID, signInPage, database("Cafe Hotspot Login", "form", "terms"));
		assertEquals(22004, nextNotification());
		assertFalse(requests.toString(), requests.toString().contains("POST"));
		// without an AmIOn list the login cannot go on: reported, not left waiting
		login(SSID, BSSID, SIGN_IN, database("Cafe Hotspot Login", "form", "terms"), null);
		assertEquals(22008, nextNotification());
	}

	@Test
	public void anAnswerMatchingALaterAmIOnTargetIsOneSuccess() throws Exception {
		login(SSID, BSSID, SIGN_IN, database("Cafe Hotspot Login", "form", "terms"), targets("Elsewhere", "AmIOn"));
		assertEquals(22000, nextNotification());
		for (int i = 0; i < 20; i++) {
			ShadowLooper.idleMainLooper(500, TimeUnit.MILLISECONDS);
			assertEquals("no retry or second result", null, notifications.poll(50, TimeUnit.MILLISECONDS));
		}
		assertEquals(1, requests.stream().filter(r -> r.equals("GET /amion.html")).count() - 1);
	}

	@Test
	public void formActionThatCannotBeReachedIsReported() throws Exception {
		signInPage = SIGN_IN.replace("action=\"accept\"", "action=\"http://127.0.0.1:" + closedPort() + "/accept\"");
		login(SSID, BSSID, signInPage, database("Cafe Hotspot Login", "form", "terms"));
		assertEquals(22008, nextNotification());
	}

	@Test
	public void portalThatKeepsRedirectingAfterThePostIsNotOnline() throws Exception {
		signInPage = SIGN_IN.replace("action=\"accept\"", "action=\"ignored\"");
		login(SSID, BSSID, signInPage, database("Cafe Hotspot Login", "form", "terms"));
		assertEquals(22005, nextNotification());
		assertEquals(6, requests.stream().filter(r -> r.equals("GET /amion.html")).count() - 1);
	}

	@Test
	public void actionTagRules() {
		FhisUtil util = new FhisUtil();
		assertEquals("form#terms", util.findSeletTag("form", "terms"));
		assertEquals("form", util.findSeletTag(null, null));
		assertEquals("button#go", util.findSeletTag("button", "go"));
		assertEquals("button", util.findSeletTag("button", ""));
		org.jsoup.nodes.Element form = org.jsoup.Jsoup.parse("<form method=\"PUT\" action=\"x\"></form>").selectFirst("form");
		assertEquals("get", util.getActionMethod(form));
	}

	private void login(String ssid, String bssid, String preAuthPage, String fhisDatabase) {
		login(ssid, bssid, preAuthPage, fhisDatabase, targets("AmIOn"));
	}

	private ArrayList<AmIOnTarget> targets(String... responses) {
		ArrayList<AmIOnTarget> amIOn = new ArrayList<>();
		for (String response : responses) {
			amIOn.add(new AmIOnTarget(base + "/amion.html", response, StoragePaths.appName));
		}
		return amIOn;
	}

	/** Logs in as the login state does for an FHIS network: pre-auth page, the network's FHIS data and the AmIOn list. */
	private void login(String ssid, String bssid, String preAuthPage, String fhisDatabase, ArrayList<AmIOnTarget> amIOn) {
		NetworkState network = new NetworkState();
		network.setSsid(ssid);
		network.setBssid(bssid);
		if (fhisDatabase != null) {
			FhisDatabaseParser parser = new FhisDatabaseParser();
			parser.readXML(new ByteArrayInputStream(fhisDatabase.getBytes(StandardCharsets.UTF_8)));
			network.setFhisNetwork(parser.getFhisDB());
		}
		online = false;
		requests.clear();
		Authenticator fhis = AuthenticatorFactory.getAuthenticator(ProviderType.FHIS);
		fhis.setAccumulator(new CompositeAccumulator("FHIS"));
		fhis.login(new FhisAuthResponse(null, preAuthPage, network, amIOn));
	}

	private static String database(String footprint, String type, String id) {
		return "<?xml version=\"1.0\" encoding=\"utf-8\"?>\n<FHISDB><Networks>"
				+ "<FHISDATA ssid=\"" + SSID + "\" apmac=\"" + BSSID + "\">"
				+ "<Footprints><Footprint regex=\"" + footprint + "\"><Success actionid=\"1\" ttl=\"3600\"/></Footprint></Footprints>"
				+ "<Actions><Action id=\"1\"><AutoPlay Replay=\"false\"><AutoPlayAction type=\"" + type + "\" id=\"" + id + "\"/></AutoPlay></Action></Actions>"
				+ "</FHISDATA></Networks></FHISDB>";
	}

	private int nextNotification() throws InterruptedException {
		for (int i = 0; i < 200; i++) {
			// the authenticator's retries wait 3 s on the main looper
			ShadowLooper.idleMainLooper(500, TimeUnit.MILLISECONDS);
			Integer code = notifications.poll(50, TimeUnit.MILLISECONDS);
			if (code != null) {
				return code;
			}
		}
		throw new AssertionError("no FHIS result; requests: " + requests);
	}

	private void serve(HttpExchange exchange) throws java.io.IOException {
		String path = exchange.getRequestURI().getPath();
		String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
		requests.add(exchange.getRequestMethod() + " " + path + (body.isEmpty() ? "" : " " + body));
		if (exchange.getRequestMethod().equals("POST") && !path.endsWith("/ignored")) {
			online = true;
		}
		String page = path.equals("/amion.html") && online ? "<html>AmIOn</html>" : path.equals("/hotspot/welcome.html") ? signInPage : "<html>Thanks</html>";
		if (path.equals("/amion.html") && !online) {
			exchange.getResponseHeaders().add("Location", base + "/hotspot/welcome.html");
			exchange.sendResponseHeaders(302, -1);
		} else {
			byte[] out = page.getBytes(StandardCharsets.UTF_8);
			exchange.sendResponseHeaders(200, out.length);
			exchange.getResponseBody().write(out);
		}
		exchange.close();
	}

	private static int closedPort() throws Exception {
		try (java.net.ServerSocket socket = new java.net.ServerSocket(0, 1, java.net.InetAddress.getByName("127.0.0.1"))) {
			return socket.getLocalPort();
		}
	}
}
