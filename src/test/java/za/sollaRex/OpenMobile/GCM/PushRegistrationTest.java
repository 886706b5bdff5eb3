package za.sollaRex.OpenMobile.GCM;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static za.sollaRex.OpenMobile.Await.await;

import android.content.Context;


import org.json.simple.JSONObject;
import org.json.simple.JSONValue;
import org.junit.After;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.junit.runners.MethodSorters;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLog;

import provider.ProviderServer;
import za.sollaRex.OpenMobile.broadcast.EventCenter;
import za.sollaRex.OpenMobile.config.ApplicationPrefs;
import za.sollaRex.OpenMobile.config.UserPrefs;
import za.sollaRex.OpenMobile.events.OMConnectivityEvent;
import za.sollaRex.OpenMobile.security.ConnectivityState;

/**
 * Push registration: GcmRegistrar registers with GCM and sends the registration id to the provider's push
 * registration server. The app keeps its managers in static singletons, so this class runs in a sandbox of
 * its own and its tests run in name order.
 */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = "za.sollaRex.OpenMobile.GCM")
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class PushRegistrationTest {
	private ProviderServer server;

	static boolean logged(String message) {
		return ShadowLog.getLogsForTag("OM.PushNotification").stream().anyMatch(item -> item.msg.startsWith(message));
	}

	@After
	public void stopServer() {
		if (server != null) {
			server.stop();
		}
	}

	@Test
	public void a_registrationSendsTheRegistrationIdToTheServer() throws Exception {
		server = ProviderServer.start();
		Context context = RuntimeEnvironment.getApplication();
		String guid = ApplicationPrefs.getInstance(context).getGuid();

		GcmRegistrar.getInstance().register(context);

		assertTrue(await(() -> server.registrations.containsKey(guid) && logged("Successfully sent GCM registration id")));
		assertEquals(UserPrefs.getInstance(context).getRegistrationId(), server.registrations.get(guid));
		assertFalse(server.registrations.get(guid).isEmpty());
		assertTrue(server.received("/push/register").stream().map(json -> (JSONObject) JSONValue.parse(json))
				.anyMatch(sent -> guid.equals(sent.get("guid")) && "Android".equals(sent.get("targetPlatform"))));
	}

	@Test
	public void b_registrationRefusedByTheServerIsSentAgainWhenTheDeviceComesOnline() throws Exception {
		Context context = RuntimeEnvironment.getApplication();
		String guid = ApplicationPrefs.getInstance(context).getGuid();

		GcmRegistrar.getInstance().register(context);
		assertTrue(await(() -> logged("Failed to send GCM registration id")));

		server = ProviderServer.start();
		EventCenter.getInstance().broadcast(new OMConnectivityEvent(ConnectivityState.ONLINE, "wifi"));

		assertTrue(await(() -> server.registrations.containsKey(guid)));
		assertEquals(UserPrefs.getInstance(context).getRegistrationId(), server.registrations.get(guid));
	}

	@Test
	public void c_registrationRecordLeavesOutAnEmptyCustomerAndPreviousToken() {
		JSONObject first = (JSONObject) JSONValue.parse(new GcmRequestJson(
				new GcmRegistrationRecordBuilder("token-2", "1", "").oldId("").build()).getJsonGcmRecord());
		JSONObject renewed = (JSONObject) JSONValue.parse(new GcmRequestJson(
				new GcmRegistrationRecordBuilder("token-2", "1", "7").oldId("token-1").build()).getJsonGcmRecord());

		assertFalse(first.containsKey("customerId") || first.containsKey("prevToken"));
		assertEquals("7", renewed.get("customerId"));
		assertEquals("token-1", renewed.get("prevToken"));
		assertEquals("token-2", renewed.get("regToken"));
	}
}
