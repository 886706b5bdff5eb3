package za.sollaRex.OpenMobile.auth.ixvirio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static za.sollaRex.OpenMobile.Await.await;

import android.app.Application;
import android.content.Intent;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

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
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import za.sollaRex.OpenMobile.Util.AmIOnTarget;
import za.sollaRex.OpenMobile.Util.StoragePaths;
import za.sollaRex.OpenMobile.auth.Authenticator;
import za.sollaRex.OpenMobile.broadcast.EventCenter;
import za.sollaRex.OpenMobile.config.Config;
import za.sollaRex.OpenMobile.config.DsPreferences;
import za.sollaRex.OpenMobile.conn.AuthenticatorFactory;
import za.sollaRex.OpenMobile.diagnostics.CompositeAccumulator;
import za.sollaRex.OpenMobile.events.OMAuthenticatorEvent;
import za.sollaRex.OpenMobile.events.OMEvent;
import za.sollaRex.OpenMobile.receivers.EventReceiver;
import za.sollaRex.OpenMobile.security.ProviderType;

/**
 * The easywifi (ixvirio) login with its engine's stand-in (com/ixvirio/easywifi/ShadowHotspot): the
 * registration, the login service, its result broadcast and the AmIOn check (against the config's AmIOn
 * URL) that ends a login.
 */
@RunWith(RobolectricTestRunner.class)
public class DsLoginTest {

	private final Application app = RuntimeEnvironment.getApplication();
	private HttpServer server;
	private String base;
	private ArrayList<AmIOnTarget> amIOnList;
	private ArrayList<AmIOnTarget> configured;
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
		amIOnList = Config.getInstance(app).getAmIOnList();
		configured = new ArrayList<>(amIOnList);
		amIOnList.clear();
		amIOnList.add(new AmIOnTarget(base + "/amion.html", "AmIOn", StoragePaths.appName));
		EventCenter.getInstance().subscribe(OMAuthenticatorEvent.class, receiver);
		AuthenticatorFactory.closeAuthenticators();
	}

	@After
	public void tearDown() {
		AuthenticatorFactory.closeAuthenticators();
		EventCenter.getInstance().unsubscribe(receiver);
		amIOnList.clear();
		amIOnList.addAll(configured);
		server.stop(0);
	}

	@Test
	public void aRegisteredDeviceLogsInWithTheCredentialsItRegistered() throws Exception {
		assertTrue(new DSRegistrar().regsiter("ab12"));
		Robolectric.buildService(DSService.class, startedService("com.iPass.intent.DSRegister")).create().startCommand(0, 1);
		assertTrue(await(() -> DsPreferences.getInstance(app).isDsRegistered()));
		Authenticator ds = AuthenticatorFactory.getAuthenticator(ProviderType.IxviRio);
		ds.setAccumulator(new CompositeAccumulator("DS"));
		ds.login(null);
		startRequestedService();
		assertEquals(50, nextNotification());

		ds.logoff(null);
		assertEquals(20, nextNotification());
	}

	@Test
	public void internetFoundByTheLibrarysAmIOnCheckEndsTheLogin() throws Exception {
		Authenticator ds = AuthenticatorFactory.getAuthenticator(ProviderType.IxviRio);
		ds.setAccumulator(new CompositeAccumulator("DS"));
		ds.login(null);
		startRequestedService();
		nextNotification();   // the engine's answer, from the credentials it holds

		// the library's login runs (as doHotspotLogin starts it) and asks for an AmIOn check with each of its
		// fetches (HotspotHttp, which logs through the library and so runs only with it)
		DSService.loginFailed = false;
		DSService.TestAmIOn();
		// the Internet is there: the login has succeeded
		assertEquals(50, nextNotification());
	}

	@Test
	public void registrationSendsMaskedCredentials() {
		assertFalse(new DSRegistrar().regsiter(null));
		assertTrue(new DSRegistrar().regsiter("ab12"));
		Intent intent = startedService("com.iPass.intent.DSRegister");
		assertEquals("ab12LLXX@vendor.example", intent.getStringExtra("email"));
		assertEquals("ab12LLXX", intent.getStringExtra("password"));
	}

	/** Android's part: starts the service the app asked for. */
	private void startRequestedService() {
		Robolectric.buildService(DSService.class, startedService("com.iPass.intent.DSLogin")).create().startCommand(0, 1);
	}

	/** The last service start the app asked for with this action (the app starts others at its start). */
	private Intent startedService(String action) {
		Intent found = null;
		for (Intent intent = shadowOf(app).getNextStartedService(); intent != null; intent = shadowOf(app).getNextStartedService()) {
			if (action.equals(intent.getAction())) {
				found = intent;
			}
		}
		assertNotNull(action, found);
		return found;
	}

	private int nextNotification() throws InterruptedException {
		for (int i = 0; i < 200; i++) {
			ShadowLooper.idleMainLooper();
			Integer code = notifications.poll(50, TimeUnit.MILLISECONDS);
			if (code != null) {
				return code;
			}
		}
		throw new AssertionError("no DS result");
	}

	private void serve(HttpExchange exchange) throws java.io.IOException {
		byte[] out = "<html>AmIOn</html>".getBytes(StandardCharsets.UTF_8);
		exchange.sendResponseHeaders(200, out.length);
		exchange.getResponseBody().write(out);
		exchange.close();
	}
}
