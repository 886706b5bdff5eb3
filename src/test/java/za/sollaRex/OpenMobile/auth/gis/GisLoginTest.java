package za.sollaRex.OpenMobile.auth.gis;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.lang.reflect.Field;
import java.net.InetSocketAddress;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.Map;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManagerFactory;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import za.sollaRex.OpenMobile.Util.StoragePaths;
import za.sollaRex.OpenMobile.auth.Authenticator;
import za.sollaRex.OpenMobile.auth.ConfigAuthResponse;
import za.sollaRex.OpenMobile.auth.gis.message.GisMessage;
import za.sollaRex.OpenMobile.auth.gis.message.GisUtil;
import za.sollaRex.OpenMobile.broadcast.EventCenter;
import za.sollaRex.OpenMobile.conn.AuthenticatorFactory;
import za.sollaRex.OpenMobile.diagnostics.CompositeAccumulator;
import za.sollaRex.OpenMobile.events.OMAuthenticatorEvent;
import za.sollaRex.OpenMobile.events.OMEvent;
import za.sollaRex.OpenMobile.http.HttpInterface;
import za.sollaRex.OpenMobile.http.RequestInfo;
import za.sollaRex.OpenMobile.http2.HttpResponse2;
import za.sollaRex.OpenMobile.receivers.EventReceiver;
import za.sollaRex.OpenMobile.security.ProviderType;

/**
 * GIS smart-client login against a local hotspot: the sniff request is redirected to a portal page
 * that carries the WISPr XML, the credentials are posted to its https LoginURL, the reply's LogoffURL
 * is used to log off.
 */
@RunWith(RobolectricTestRunner.class)
public class GisLoginTest {

	private static final String NAI = "alice@roam.example";
	private static final String PASSWORD = "s3cret&pw";

	private HttpServer gateway;
	private HttpsServer loginServer;
	private String http;
	private String https;
	/** path -> reply: status code, then Location header or body */
	private final Map<String, String[]> pages = new ConcurrentHashMap<>();
	private final BlockingQueue<String> requests = new LinkedBlockingQueue<>();
	private final BlockingQueue<Integer> notifications = new LinkedBlockingQueue<>();
	private final EventReceiver receiver = new EventReceiver() {
		@Override
		public void onEvent(OMEvent event) {
			notifications.add(((OMAuthenticatorEvent) event).getAuthNotification().getResponseCode());
		}
	};
	private Object appTls;

	@Before
	public void setUp() throws Exception {
		char[] pw = "portal".toCharArray();
		KeyStore keys = KeyStore.getInstance("PKCS12");
		// the hotspot's self-signed key for 127.0.0.1, base64 (test resources are filtered as text)
		keys.load(new java.io.ByteArrayInputStream(java.util.Base64.getMimeDecoder().decode(
				getClass().getResourceAsStream("portal.p12.b64").readAllBytes())), pw);
		KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
		kmf.init(keys, pw);
		TrustManagerFactory tmf = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
		tmf.init(keys);
		SSLContext tls = SSLContext.getInstance("TLS");
		tls.init(kmf.getKeyManagers(), tmf.getTrustManagers(), null);
		// the device trusts the hotspot's certificate
		appTls = swapTrust(tls.getSocketFactory());

		gateway = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		gateway.createContext("/", this::serve);
		gateway.start();
		loginServer = HttpsServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		loginServer.setHttpsConfigurator(new HttpsConfigurator(tls));
		loginServer.createContext("/", this::serve);
		loginServer.start();
		http = "http://127.0.0.1:" + gateway.getAddress().getPort();
		https = "https://127.0.0.1:" + loginServer.getAddress().getPort();
		EventCenter.getInstance().subscribe(OMAuthenticatorEvent.class, receiver);
		AuthenticatorFactory.closeAuthenticators();
	}

	@After
	public void tearDown() throws Exception {
		AuthenticatorFactory.closeAuthenticators();
		EventCenter.getInstance().unsubscribe(receiver);
		gateway.stop(0);
		loginServer.stop(0);
		swapTrust(appTls);
	}

	@Test
	public void smartClientLogsInAndOff() throws Exception {
		pages.put("/amion.html", new String[] {"302", http + "/portal"});
		pages.put("/portal", new String[] {"200", portalPage(https + "/login")});
		pages.put("/login", new String[] {"200", wispr("AuthenticationReply", "<MessageType>120</MessageType><ResponseCode>50</ResponseCode>"
				+ "<LogoffURL>" + http + "/logoff</LogoffURL>")});
		pages.put("/logoff", new String[] {"200", wispr("LogoffReply", "<MessageType>130</MessageType><ResponseCode>150</ResponseCode>")});

		Authenticator gis = login();
		assertEquals(17050, nextNotification());
		assertEquals("GET /amion.html", requests.poll());
		assertEquals("GET /portal", requests.poll());
		String post = requests.poll();
		assertTrue(post, post.startsWith("POST /login "));
		assertTrue(post, post.contains("UserName=" + URLEncoder.encode(NAI, "UTF-8")));
		assertTrue(post, post.contains("Password=" + URLEncoder.encode(PASSWORD, "UTF-8")));

		gis.logoff(((LogoffUrlAuthenticator) gis).getLogOffURL());
		assertEquals(150, nextNotification());
		assertEquals("GET /logoff", requests.poll());
	}

	@Test
	public void wrongCredentialsReplyFailsTheLogin() throws Exception {
		pages.put("/amion.html", new String[] {"302", http + "/portal"});
		pages.put("/portal", new String[] {"200", portalPage(https + "/login")});
		pages.put("/login", new String[] {"200", wispr("AuthenticationReply", "<MessageType>120</MessageType><ResponseCode>100</ResponseCode>")});
		login();
		assertEquals(17100, nextNotification());
	}

	@Test
	public void pendingReplyIsPolledAtLoginResultsUrl() throws Exception {
		pages.put("/amion.html", new String[] {"302", http + "/portal"});
		pages.put("/portal", new String[] {"200", portalPage(https + "/login")});
		pages.put("/login", new String[] {"200", wispr("AuthenticationReply", "<MessageType>120</MessageType><ResponseCode>201</ResponseCode>"
				+ "<LoginResultsURL>" + https + "/results</LoginResultsURL>")});
		pages.put("/results", new String[] {"200", wispr("AuthenticationPollReply", "<MessageType>140</MessageType><ResponseCode>50</ResponseCode>")});
		login();
		assertEquals(17050, nextNotification());
		assertTrue(requests.contains("GET /results"));
	}

	@Test
	public void credentialsAreNeverSentToAPlainHttpLoginUrl() throws Exception {
		pages.put("/amion.html", new String[] {"302", http + "/portal"});
		pages.put("/portal", new String[] {"200", portalPage(http + "/login")});
		login();
		assertEquals(17503, nextNotification());
		assertFalse(requests.toString(), requests.toString().contains("/login"));
	}

	@Test
	public void portalWithoutWisprOrRedirectIsNotGisCapable() throws Exception {
		pages.put("/amion.html", new String[] {"302", http + "/portal"});
		pages.put("/portal", new String[] {"200", "<html><body>Please buy a voucher</body></html>"});
		login();
		assertEquals(17103, nextNotification());
	}

	@Test
	public void endlessRedirectsStopTheLookup() throws Exception {
		pages.put("/amion.html", new String[] {"302", http + "/amion.html"});
		login();
		assertEquals(17502, nextNotification());
		assertEquals(7, requests.size());

		// a portal page whose meta refresh leads back to itself
		pages.put("/amion.html", new String[] {"200", "<html><head><meta http-equiv=\"refresh\" content=\"0; url=" + http
				+ "/amion.html\"></head></html>"});
		login();
		assertEquals(17502, nextNotification());
	}

	@Test
	public void unreachablePortalFailsTheLookup() throws Exception {
		pages.put("/amion.html", new String[] {"302", "http://127.0.0.1:" + closedPort() + "/portal"});
		login();
		assertEquals(-2, nextNotification());
	}

	@Test
	public void parserReadsWisprFromCommentWithEntitiesAndCdata() throws Exception {
		GisMessage message = parse("<html><!-- <?xml version=\"1.0\"?>\n"
				+ "<WISPAccessGatewayParam xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\">\n <Redirect>\n"
				+ "  <MessageType>100</MessageType> <ResponseCode> 0 </ResponseCode>\n"
				+ "  <LoginURL>https://gw.example/login?a=1&amp;b=2</LoginURL>\n"
				+ "  <LocationName><![CDATA[Cafe <Main>]]></LocationName>\n"
				+ " </Redirect>\n</WISPAccessGatewayParam> --></html>");
		assertNotNull(message);
		assertEquals(100, message.getMessageType());
		assertEquals(0, message.getResponseCode());
		assertEquals("https://gw.example/login?a=1&b=2", message.getLoginURL());
		assertEquals("Cafe <Main>", message.getLocationName());
	}

	@Test
	public void parserRejectsMalformedWispr() throws Exception {
		assertNull(parse("<html>no gateway here</html>"));
		assertNull(parse("<WISPAccessGatewayParam><Redirect><MessageType>1x0</MessageType></Redirect></WISPAccessGatewayParam>"));
		// replies cut short, between two elements and within one
		assertNull(parse("<WISPAccessGatewayParam><Redirect><MessageType>100</MessageType>"));
		assertNull(parse("<WISPAccessGatewayParam><Redirect><MessageType>"));
	}

	@Test
	public void parserGoesPastEmptyAndAttributedElements() throws Exception {
		GisMessage message = parse(wispr("Redirect", "<AccessLocation/><LocationName xml:lang=\"en\">Cafe</LocationName>"
				+ "<LoginURL>https://gw.example/login</LoginURL><MessageType>100</MessageType><ResponseCode>0</ResponseCode>"));
		assertNotNull(message);
		assertEquals(100, message.getMessageType());
		assertEquals("https://gw.example/login", message.getLoginURL());
	}

	/** Parses on a worker of its own, so that a parser that never ends fails the test. */
	private static GisMessage parse(String reply) throws Exception {
		ExecutorService worker = Executors.newSingleThreadExecutor(task -> {
			Thread thread = new Thread(task);
			thread.setDaemon(true);
			return thread;
		});
		try {
			return worker.submit(() -> new GisUtil("test").getGISInfo(reply)).get(5, TimeUnit.SECONDS);
		} finally {
			worker.shutdownNow();
		}
	}

	/** Sniffs as the AmIOn check does and hands its reply to the GIS authenticator, as the login state does. */
	private Authenticator login() throws Exception {
		String amIOnUrl = http + "/amion.html";
		HttpInterface sniff = new HttpInterface(null, StoragePaths.appName);
		sniff.sendHttpRequest(amIOnUrl, 0, null, true, 5);
		HttpResponse2 reply = sniff.getHttpResponse(new RequestInfo(1, amIOnUrl, 0, null, 0, true));

		Authenticator gis = AuthenticatorFactory.getAuthenticator(ProviderType.GIS);
		gis.setAccumulator(new CompositeAccumulator("GIS"));
		gis.setUserCreds(NAI, PASSWORD);
		gis.setAuthRetryEnabled(false);
		gis.login(new ConfigAuthResponse(reply, "AmIOn", NAI, PASSWORD, new ArrayList()));
		return gis;
	}

	private int nextNotification() throws InterruptedException {
		for (int i = 0; i < 200; i++) {
			ShadowLooper.idleMainLooper();
			Integer code = notifications.poll(50, TimeUnit.MILLISECONDS);
			if (code != null) {
				return code;
			}
		}
		throw new AssertionError("no authentication result; requests: " + requests);
	}

	private void serve(HttpExchange exchange) throws java.io.IOException {
		String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
		requests.add(exchange.getRequestMethod() + " " + exchange.getRequestURI().getPath() + (body.isEmpty() ? "" : " " + body));
		String[] page = pages.getOrDefault(exchange.getRequestURI().getPath(), new String[] {"404", ""});
		int status = Integer.parseInt(page[0]);
		byte[] out = (status == 302 ? "" : page[1]).getBytes(StandardCharsets.UTF_8);
		if (status == 302) {
			exchange.getResponseHeaders().add("Location", page[1]);
		}
		exchange.sendResponseHeaders(status, out.length == 0 ? -1 : out.length);
		exchange.getResponseBody().write(out);
		exchange.close();
	}

	private static String portalPage(String loginUrl) {
		return "<html><head><title>Hotspot</title></head><body>Welcome<!--\n<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n"
				+ wispr("Redirect", "<AccessProcedure>1.0</AccessProcedure><AccessLocation>CAFE-1</AccessLocation>"
						+ "<LocationName>Cafe</LocationName><LoginURL>" + loginUrl + "</LoginURL>"
						+ "<AbortLoginURL>" + loginUrl + "?abort</AbortLoginURL><MessageType>100</MessageType><ResponseCode>0</ResponseCode>")
				+ "\n--></body></html>";
	}

	private static String wispr(String element, String children) {
		return "<WISPAccessGatewayParam xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\" "
				+ "xsi:noNamespaceSchemaLocation=\"http://www.wispr.example/WISPAccessGatewayParam.xsd\">\n<" + element + ">\n"
				+ children + "\n</" + element + ">\n</WISPAccessGatewayParam>";
	}

	/** Puts the given TLS socket factory into the app's https scheme and returns the one it had. */
	private static Object swapTrust(Object socketFactory) throws Exception {
		Field field = org.apache.http.conn.ssl.SSLSocketFactory.class.getDeclaredField("socketfactory");
		field.setAccessible(true);
		Object scheme = org.apache.http.conn.ssl.SSLSocketFactory.getSocketFactory();
		Object old = field.get(scheme);
		field.set(scheme, socketFactory);
		return old;
	}

	private static int closedPort() throws Exception {
		try (java.net.ServerSocket socket = new java.net.ServerSocket(0, 1, java.net.InetAddress.getByName("127.0.0.1"))) {
			return socket.getLocalPort();
		}
	}
}
