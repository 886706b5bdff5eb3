package za.sollaRex.OpenMobile.Update;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static za.sollaRex.OpenMobile.Await.await;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.webkit.WebView;
import android.widget.EditText;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;
import java.util.zip.ZipOutputStream;

import org.junit.After;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.junit.runners.MethodSorters;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowWebView;

import provider.ProviderServer;
import za.sollaRex.OpenMobile.R;
import za.sollaRex.OpenMobile.Service.ClientProvisioning;
import za.sollaRex.OpenMobile.Ui.ActivationActivity;
import za.sollaRex.OpenMobile.Ui.ActivationBrowser;
import za.sollaRex.OpenMobile.Ui.ActivationJavaScriptInterface;
import za.sollaRex.OpenMobile.Ui.ActivationCodeVerificationActivity;
import za.sollaRex.OpenMobile.Ui.StartActivity;
import za.sollaRex.OpenMobile.Ui.notification.NotificationsManager;
import za.sollaRex.OpenMobile.Util.OmLog;
import za.sollaRex.OpenMobile.config.ApplicationPrefs;
import za.sollaRex.OpenMobile.config.BlacklistNetworkStore;
import za.sollaRex.OpenMobile.config.Config;
import za.sollaRex.OpenMobile.config.DirectoryRecord;
import za.sollaRex.OpenMobile.config.DownloadableResource;
import za.sollaRex.OpenMobile.config.UserPrefs;
import za.sollaRex.OpenMobile.config.UpdateResponseParser;
import za.sollaRex.OpenMobile.eventmanager.EventManager;
import za.sollaRex.OpenMobile.eventmanager.SimpleEvent;

/**
 * Profile provisioning: at the first launch the app loads the profile bundled in res/raw, and its update
 * check against the provider's profile server takes what the server publishes; a client not activated takes its profile
 * and credentials from the activation server's page for the code typed on the code screen. The app keeps its managers
 * in static singletons, so this class runs in a sandbox of its own and its tests run in name order, each
 * taking the app on from where the one before left it.
 */
@RunWith(RobolectricTestRunner.class)
@org.robolectric.annotation.Config(instrumentedPackages = "za.sollaRex.OpenMobile.Update", shadows = ProvisioningTest.WebViewHost.class)
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class ProvisioningTest {
	private ProviderServer server;

	/** The WebView host's part that Robolectric leaves out: it keeps what the app posts, for the test to post as the host would. */
	@Implements(WebView.class)
	public static class WebViewHost extends ShadowWebView {
		String postedUrl;
		byte[] postedData;

		@Implementation
		protected void postUrl(String url, byte[] data) {
			postedUrl = url;
			postedData = data;
		}
	}

	/** The bundled profile with its profile and directory versions raised to 2: what the provider publishes next. */
	static byte[] nextBundle() throws Exception {
		return bundle("2", null);
	}

	/** The bundled profile at the given profile and directory version, its CMPolicy.XML replaced by the given one if not null. */
	static byte[] bundle(String version, String cmPolicy) throws Exception {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		try (ZipInputStream in = new ZipInputStream(new ByteArrayInputStream(ProviderServer.bundledProfile()));
				ZipOutputStream zip = new ZipOutputStream(out)) {
			for (ZipEntry entry; (entry = in.getNextEntry()) != null; ) {
				String text = new String(in.readAllBytes(), StandardCharsets.UTF_8);
				text = cmPolicy != null && entry.getName().equals("CMPolicy.XML") ? cmPolicy : text;
				zip.putNextEntry(new ZipEntry(entry.getName()));
				zip.write(text.replaceFirst("<Version>1</Version>", "<Version>" + version + "</Version>")
						.replace("version=\"1\"", "version=\"" + version + "\"").getBytes(StandardCharsets.UTF_8));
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
		EventManager.getInstance().dispatchEvent(new SimpleEvent(), OmLog.LOG_INFO);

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
		// a later launch first reloads the bundle (Util/DataMigrator), which holds the update check off
		assertTrue(await(ProvisioningTest::bundleReloaded));

		assertEquals(ProvisionStatus.STATUS_UPDATE_IN_PROGRESS, manager.doUpdate());

		assertTrue(await(() -> manager.getLastProvisionStatus() == ProvisionStatus.STATUS_SERVER_ERROR));
		assertEquals(UpdateState.UPDATE_PENDING, manager.stateMachine.state);
		assertEquals("2", Config.getInstance(context).getProfileVersion());
	}

	@Test
	public void c_updateResponseListsTheResourcesToDownload() throws Exception {
		// the launch's bundle reload (Util/DataMigrator) finishes here rather than in the next test's start-up
		assertTrue(await(ProvisioningTest::bundleReloaded));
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

	@Test
	public void e_activationCodeInstallsTheProfileAndCredentialsAndAnUnknownCodeIsRefused() throws Exception {
		server = ProviderServer.start();
		Context context = RuntimeEnvironment.getApplication();
		assertTrue(await(ProvisioningTest::bundleReloaded));
		// a toast an earlier test left showing (the bundled event actions' at activation) lost its timeout with that test's
		// main looper, and holds the app's notifications back: the app's notification processor woken from it
		NotificationsManager.getInstance().pauseForegroundNotifications(null);
		NotificationsManager.getInstance().resumeForegroundNotifications(null);
		ActivationCodeVerificationActivity screen = Robolectric.buildActivity(ActivationCodeVerificationActivity.class).setup().get();
		// not yet activated: deactivated, as the CFC check does an unregistered client (the app tells so on the screen)
		ProvisionManager.getInstance(context).deactivate();
		assertTrue(await(() -> ApplicationPrefs.getInstance(context).getAppActivatedState() == 0));

		ActivityController<ActivationBrowser> browser = submitCode(screen, "NO-SUCH-CODE");
		// after the deactivation, the start screen runs first, and the browser posts the code on its return
		ActivityController<StartActivity> start = Robolectric.buildActivity(StartActivity.class, shadowOf(browser.get()).getNextStartedActivity()).setup();
		ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
		assertTrue(await(() -> start.get().isFinishing()));
		browser.pause().resume();
		loadPage(browser.get());
		assertTrue(await(() -> context.getString(R.string.ins_error_msg).equals(String.valueOf(shadowOf(dialog()).getMessage()))));

		loadPage(submitCode(Robolectric.buildActivity(ActivationCodeVerificationActivity.class).setup().get(), "OM-2026-0001").get());
		assertTrue("not activated", await(() -> ApplicationPrefs.getInstance(context).getAppActivatedState() == 2));
		assertEquals("1", Config.getInstance(context).getProfileVersion());
		assertEquals("alice", UserPrefs.getInstance(context).getUserName());
		assertEquals("alice-pw", UserPrefs.getInstance(context).getPassword());
	}

	@Test
	public void f_silentActivationLinkStartsTheProvisioningService() throws Exception {
		Context context = RuntimeEnvironment.getApplication();
		ActivationActivity screen = Robolectric.buildActivity(ActivationActivity.class, new Intent(Intent.ACTION_VIEW,
				Uri.parse("clientx://activate.com?pid=1&pin=1234&silentmode=Y"))).setup().get();
		Intent started = shadowOf(screen).getAllStartedServices().stream().filter(i -> Intent.ACTION_VIEW.equals(i.getAction())).findFirst().get();
		assertEquals(ClientProvisioning.class.getName(), context.getPackageManager().resolveService(started, 0).serviceInfo.name);
		assertEquals("clientx://activate?pid=1&pin=1234&silentmode=Y", started.getDataString());
	}

	private static AlertDialog dialog() {
		return ShadowAlertDialog.getLatestAlertDialog();
	}

	/** The code screen: the code typed and confirmed (after any notice the app shows first), and the activation browser it opens. */
	private static ActivityController<ActivationBrowser> submitCode(ActivationCodeVerificationActivity screen, String code) throws Exception {
		((EditText) screen.findViewById(R.id.activation_code)).setText(code);
		screen.findViewById(R.id.activation_code_submit).performClick();
		// the app's time runs on, so that a toast queued before the dialogs times out
		while (await(() -> {
			ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
			return shadowOf(screen).peekNextStartedActivity() != null || dialog() != null && dialog().isShowing();
		})
				&& shadowOf(screen).peekNextStartedActivity() == null) {
			dialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
			ShadowLooper.idleMainLooper();
		}
		return Robolectric.buildActivity(ActivationBrowser.class, shadowOf(screen).getNextStartedActivity()).setup();
	}

	/** The WebView host's part: posts what the app posted, and runs the app's script on the page (HTMLOUT.processHTML of its two inputs). */
	private static void loadPage(ActivationBrowser browser) throws Exception {
		WebView webView = browser.findViewById(R.id.activation_webview);
		WebViewHost host = Shadow.extract(webView);
		HttpURLConnection post = (HttpURLConnection) new URL(host.postedUrl).openConnection();
		post.setDoOutput(true);
		post.getOutputStream().write(host.postedData);
		String page = new String(post.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
		host.getWebViewClient().onPageFinished(webView, host.postedUrl);
		Matcher data = Pattern.compile("id=\"activationData\" value=\"([^\"]*)\"").matcher(page);
		Matcher key = Pattern.compile("id=\"decryptKey\" value=\"([^\"]*)\"").matcher(page);
		assertTrue(data.find() && key.find());
		((ActivationJavaScriptInterface) host.getJavascriptInterface("HTMLOUT")).processHTML(data.group(1), key.group(1));
	}
}
