package za.sollaRex.OpenMobile.preauth;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicReference;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import za.sollaRex.OpenMobile.http2.HttpResponse2;
import za.sollaRex.OpenMobile.model.ConfigHolder;

/**
 * Pre-auth checks: the AmIOn page is fetched from a local server that the profile names and the
 * profile's PreAuth rules (PreAuth.XML) pick the action for a hotspot's landing page. The class
 * writes its own profile files, so it runs in a sandbox of its own (its own Config).
 */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = "za.sollaRex.OpenMobile.preauth")
public class PreAuthProcessorTest {

	private static final String PRE_AUTH = "<?xml version=\"1.0\" encoding=\"utf-8\"?>\n<PreAuth>\n<Conditions>\n"
			+ "<Condition id=\"hotel\" type=\"regex\" value=\"Welcome to .* Hotel\"/>\n"
			+ "<Condition id=\"voucher\" type=\"regex\" value=\"[Vv]oucher\"/>\n"
			+ "<Condition id=\"free\" type=\"regex\" value=\"Free access\"/>\n"
			+ "<Condition id=\"loginform\" type=\"xpath\" path=\"//form[@name='login']\" state=\"exists\"/>\n"
			+ "</Conditions>\n<Network name=\"HotelWiFi\" matchType=\"exact\">\n<Actions>\n"
			+ "<Action><PassCriteria>hotel.AND.NOT.free</PassCriteria><Execute command=\"blacklist\" value=\"\"/></Action>\n"
			+ "<Action><PassCriteria>voucher</PassCriteria><Execute command=\"useAuth\" value=\"GIS\"/></Action>\n"
			+ "</Actions>\n</Network>\n<Network name=\"PortalWiFi\" matchType=\"exact\">\n<Actions>\n"
			+ "<Action><PassCriteria>loginform</PassCriteria><Execute command=\"useAuth\" value=\"FHIS\"/></Action>\n"
			+ "</Actions>\n</Network>\n</PreAuth>\n";

	private HttpServer server;
	private final AtomicReference<String> page = new AtomicReference<>();
	private final AtomicInteger fetches = new AtomicInteger();

	@Before
	public void setUp() throws Exception {
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/amion.html", exchange -> {
			fetches.incrementAndGet();
			byte[] body = page.get().getBytes(StandardCharsets.UTF_8);
			exchange.getResponseHeaders().add("Content-Type", "text/html");
			exchange.sendResponseHeaders(200, body.length);
			exchange.getResponseBody().write(body);
			exchange.close();
		});
		server.start();
		// the profile as provisioning leaves it: the AmIOn target and the PreAuth rules
		Context context = RuntimeEnvironment.getApplication();
		za.sollaRex.OpenMobile.config.Config config = za.sollaRex.OpenMobile.config.Config.getInstance(context);
		write("Engine.XML", "<?xml version=\"1.0\" encoding=\"utf-8\"?>\n<Engine>\n<AmIOnList><AmIOn><URL>http://127.0.0.1:"
				+ server.getAddress().getPort() + "/amion.html</URL><Response>AmIOn-OK</Response></AmIOn></AmIOnList>\n</Engine>\n");
		write("PreAuth.XML", PRE_AUTH);
		config.loadConfig();
	}

	@After
	public void tearDown() {
		server.stop(0);
	}

	private static void write(String name, String text) throws Exception {
		try (OutputStream out = new FileOutputStream(new File(za.sollaRex.OpenMobile.config.Config.getProfilePath(), name))) {
			out.write(text.getBytes(StandardCharsets.UTF_8));
		}
	}

	/** Fetches the AmIOn page as the pre-auth probe does and asks for the action, as PreAuthState does. */
	private ConfigHolder probe(String ssid, String landingPage) throws Exception {
		page.set(landingPage);
		final CountDownLatch done = new CountDownLatch(1);
		final AtomicReference<HttpResponse2> response = new AtomicReference<>();
		PreAuthProcessor.getInstance().doPreAuthProcessing(false, r -> {
			response.set(r);
			done.countDown();
		});
		assertTrue("no AmIOn response", done.await(10, TimeUnit.SECONDS));
		assertNotNull(response.get());
		return PreAuthProcessor.getInstance().getPreAuthAction(ssid, "00:11:22:33:44:55", response.get());
	}

	@Test
	public void aHotelLandingPageMatchingThePassCriteriaGivesTheConfiguredAction() throws Exception {
		ConfigHolder action = probe("HotelWiFi", "<html><title>Welcome to the Grand Hotel</title>Please sign in</html>");
		assertNotNull(action);
		assertEquals("blacklist", action.config.command);
	}

	@Test
	public void noActionWhenTheInternetAnswersOrTheSsidHasNoRulesOrNoCriteriaPass() throws Exception {
		assertNull("Internet reachable", probe("HotelWiFi", "<html>AmIOn-OK</html>"));
		assertNull("no rules for the SSID", probe("CoffeeShop", "<html>Welcome to the Grand Hotel</html>"));
		assertNull("NOT free fails", probe("HotelWiFi", "<html>Welcome to the Grand Hotel. Free access for guests</html>"));
		ConfigHolder second = probe("HotelWiFi", "<html>Enter your voucher code</html>");
		assertEquals("the next action whose criteria pass", "useAuth", second.config.command);
		assertEquals("GIS", second.config.value);
	}

	@Test
	public void anXpathConditionPassesOnAPortalPageThatHasTheNodeOnly() throws Exception {
		assertEquals("useAuth", probe("PortalWiFi", "<html><body><form name=\"login\" action=\"/login\"></form></body></html>").config.command);
		assertNull(probe("PortalWiFi", "<html><body><form name=\"search\"></form></body></html>"));
	}

	@Test
	public void aMetaRefreshBackToTheSamePageIsFollowedThreeTimes() throws Exception {
		page.set("<html><head><meta http-equiv=\"refresh\" content=\"0; url=/amion.html\"></head></html>");
		final CountDownLatch done = new CountDownLatch(1);
		PreAuthProcessor.getInstance().doPreAuthProcessing(true, r -> done.countDown());
		assertTrue("the refreshes never end", done.await(10, TimeUnit.SECONDS));
		assertEquals(4, fetches.get());
	}

	@Test
	public void passCriteriaFollowOperatorPrecedenceAndParentheses() {
		assertTrue(BooleanExpression.evalInfix("true.OR.false.AND.false".split("\\.")));
		assertFalse(BooleanExpression.evalInfix("(.true.OR.false.).AND.false".split("\\.")));
		assertFalse(BooleanExpression.evalInfix("NOT.true.AND.true".split("\\.")));
		assertTrue(BooleanExpression.evalInfix("NOT.(.true.AND.false.)".split("\\.")));
	}
}
