package za.sollaRex.OpenMobile.Update;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static za.sollaRex.OpenMobile.Await.await;

import android.content.Context;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;
import java.util.zip.ZipOutputStream;

import org.junit.After;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.junit.runners.MethodSorters;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import provider.ProviderServer;
import za.sollaRex.OpenMobile.config.BlacklistNetworkStore;
import za.sollaRex.OpenMobile.config.Config;
import za.sollaRex.OpenMobile.config.DirectoryRecord;
import za.sollaRex.OpenMobile.config.DownloadableResource;
import za.sollaRex.OpenMobile.config.UpdateResponseParser;
import za.sollaRex.OpenMobile.eventmanager.EventManager;
import za.sollaRex.OpenMobile.eventmanager.SimpleEvent;

/**
 * Profile provisioning: at the first launch the app loads the profile bundled in res/raw, and its update
 * check against the provider's profile server takes what the server publishes. The app keeps its managers
 * in static singletons, so this class runs in a sandbox of its own and its tests run in name order, each
 * taking the app on from where the one before left it.
 */
@RunWith(RobolectricTestRunner.class)
@org.robolectric.annotation.Config(instrumentedPackages = "za.sollaRex.OpenMobile.Update")
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class ProvisioningTest {
	private ProviderServer server;

	/** The bundled profile with its profile and directory versions raised to 2: what the provider publishes next. */
	static byte[] nextBundle() throws Exception {
		return bundle("2", null);
	}

	/** The bundled profile at the given profile and directory version, with the given CMPolicy.XML if not null. */
	static byte[] bundle(String version, String cmPolicy) throws Exception {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		try (ZipInputStream in = new ZipInputStream(new ByteArrayInputStream(ProviderServer.bundledProfile()));
				ZipOutputStream zip = new ZipOutputStream(out)) {
			for (ZipEntry entry; (entry = in.getNextEntry()) != null; ) {
				String text = new String(in.readAllBytes(), StandardCharsets.UTF_8);
				zip.putNextEntry(new ZipEntry(entry.getName()));
				zip.write(text.replaceFirst("<Version>1</Version>", "<Version>" + version + "</Version>")
						.replace("version=\"1\"", "version=\"" + version + "\"").getBytes(StandardCharsets.UTF_8));
			}
			if (cmPolicy != null) {
				zip.putNextEntry(new ZipEntry("CMPolicy.XML"));
				zip.write(cmPolicy.getBytes(StandardCharsets.UTF_8));
			}
		}
		return out.toByteArray();
	}

	/** A later launch first reloads the bundle (Util/DataMigrator), which holds the update check off until done. */
	static boolean bundleReloaded() {
		return Thread.getAllStackTraces().keySet().stream().noneMatch(t -> t.getName().equals("OM.DataMigration.loadFromBundle"));
	}

	@After
	public void stopServer() {
		if (server != null) {
			server.stop();
		}
	}

	@Test
	public void a_firstLaunchLoadsTheBundledProfileAndTheUpdateCheckTakesTheServersNewerOne() throws Exception {
		server = new ProviderServer(ProviderServer.configuredPort(), nextBundle());
		Context context = RuntimeEnvironment.getApplication();

		// the first launch event (eventactions/FirstLaunchAction)
		EventManager.getInstance().dispatchEvent(new SimpleEvent(), 4);

		assertTrue("update not applied", await(() -> "2".equals(Config.getInstance(context).getProfileVersion())));
		// the update check told the server what the bundle had installed: profile 1 and its directory 1, both version 1
		assertTrue(server.received("/profile/update").stream()
				.anyMatch(query -> query.contains("profileid=1.V1") && query.contains("phonebookid=1.V1")));
		Config config = Config.getInstance(context);
		assertEquals("2", config.getDirectoryXmlList().get(0).getVersion());
		assertEquals(server.url() + "/profile/dialerid", config.getDialerIdUrl());
		assertEquals("1", ((DirectoryRecord) config.getDirectoryList().get(0)).getDirectoryId());
	}

	@Test
	public void b_updateCheckRefusedByTheServerKeepsTheProfileAndRetriesLater() throws Exception {
		Context context = RuntimeEnvironment.getApplication();
		ProvisionManager manager = ProvisionManager.getInstance(context);
		assertTrue(await(ProvisioningTest::bundleReloaded));

		assertEquals(ProvisionStatus.STATUS_UPDATE_IN_PROGRESS, manager.doUpdate());

		assertTrue(await(() -> manager.getLastProvisionStatus() == ProvisionStatus.STATUS_SERVER_ERROR));
		assertEquals(UpdateState.UPDATE_PENDING, manager.stateMachine.state);
		assertEquals("2", Config.getInstance(context).getProfileVersion());
	}

	@Test
	public void c_updateResponseListsTheResourcesToDownload() {
		UpdateResponseParser response = new UpdateResponseParser("", "<UpdateResponse><Job>"
				+ "<Resource Name=\"Profile\" Compressed=\"true\"><URL>http://127.0.0.1/b/open_mobile_profile.zip</URL></Resource>"
				+ "<Resource Name=\"Directory\" Compressed=\"false\"><URL>http://127.0.0.1/b/Directory 1.xml</URL></Resource>"
				+ "</Job></UpdateResponse>");
		List<DownloadableResource> resources = response.getResourceList();
		assertTrue(response.isValid() && response.hasProfile() && response.hasDirectory() && !response.hasPolicy());
		assertTrue(resources.get(0).isCompressed());
		assertEquals("open_mobile_profile.zip", resources.get(0).getFilename());
		assertFalse(resources.get(1).isCompressed());
		assertEquals("http://127.0.0.1/b/Directory%201.xml", resources.get(1).getUrl());
		assertEquals(0, new UpdateResponseParser("", "<UpdateResponse><Job></Job></UpdateResponse>").getResourceList().size());
	}

	@Test
	public void d_anUpdateWhoseBundleHoldsACMPolicyAppliesItsBlackList() throws Exception {
		server = new ProviderServer(ProviderServer.configuredPort(), bundle("3", "<?xml version=\"1.0\" encoding=\"utf-8\"?>\n"
				+ "<CMPolicy id=\"1\" delimiter=\".\" version=\"1\">\n<CannedPolicy>\n"
				+ "<NetworkFilter Action=\"DoNotShowAsiPass\" Type=\"BlackList\"><Networks>"
				+ "<Network ssid=\"OpenMobile\" mac=\"00:11:22:33:44:07\"/></Networks></NetworkFilter>\n</CannedPolicy>\n</CMPolicy>\n"));
		// the context the app's singletons were made with, at the first test
		Context context = ProvisionManager.getInstance(RuntimeEnvironment.getApplication()).context;
		assertTrue(await(ProvisioningTest::bundleReloaded));

		ProvisionManager.getInstance(context).doUpdate();

		assertTrue("update not applied", await(() -> "3".equals(Config.getInstance(context).getProfileVersion())));
		assertTrue(await(() -> BlacklistNetworkStore.getInstance(context).isNetworkBlacklisted("OpenMobile", "00:11:22:33:44:07")));
		assertFalse(BlacklistNetworkStore.getInstance(context).isNetworkBlacklisted("OpenMobile", "00:11:22:33:44:02"));
	}
}
