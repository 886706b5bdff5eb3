package za.sollaRex.OpenMobile.Ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static za.sollaRex.OpenMobile.Await.await;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiManager;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.junit.runners.MethodSorters;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import za.sollaRex.OpenMobile.Hotspot.HotspotFixture;
import za.sollaRex.OpenMobile.R;
import za.sollaRex.OpenMobile.Util.App;
import za.sollaRex.OpenMobile.config.ApplicationPrefs;
import za.sollaRex.OpenMobile.conn.ConnectionManager;

/**
 * The manifest and resources: every screen the manifest names opens on the bundled profile, so its layout
 * holds the views it looks up, with the types it casts them to, and the profile holds what it reads (the
 * account screen reads Accounts.XML); the dashboard follows a scan while shown; the manual-login screen saves what is
 * typed. Own sandbox, as the app keeps its managers in static singletons: the dashboard's test (named to sort first)
 * runs on the app's fresh start.
 */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = "za.sollaRex.OpenMobile.Ui")
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class ScreensTest {

	/** Opened only with a hotspot record, which their own tests pass (HotspotDetailReportTest). */
	private static final List<String> NEED_A_HOTSPOT = Arrays.asList(HotspotDetailActivity.class.getName(),
			HotspotReportActivity.class.getName());

	@Test
	public void everyScreenOpens() throws Exception {
		HotspotFixture.installProfile();
		List<String> failed = new ArrayList<>();
		for (ActivityInfo screen : App.getContext().getPackageManager()
				.getPackageInfo(App.getContext().getPackageName(), PackageManager.GET_ACTIVITIES).activities) {
			if (NEED_A_HOTSPOT.contains(screen.name)) {
				continue;
			}
			// a push message's extras, which GcmActivity shows; the other screens ignore them
			Intent intent = new Intent().setClassName(App.getContext(), screen.name).putExtra("message", "Hello").putExtra("job", "1");
			try {
				Robolectric.buildActivity(Class.forName(screen.name).asSubclass(Activity.class), intent).setup();
				ShadowLooper.idleMainLooper();
			} catch (Throwable t) {
				failed.add(screen.name + ": " + t);
			}
		}
		assertTrue(failed.toString(), failed.isEmpty());
	}

	@Test
	public void aScanWhileTheDashboardIsShownShowsItsNetworks() throws Exception {
		HotspotFixture.installProfile();
		assertTrue(await(() -> ConnectionManager.getInstance(App.getContext()).isActivated()));
		Activity dashboard = Robolectric.buildActivity(MainDashboardActivity.class).setup().get();
		TextView status = dashboard.findViewById(R.id.status);
		assertTrue(await(() -> status.getText().toString().equals("No Wi-Fi networks")));
		ScanResult scan = new ScanResult();
		scan.SSID = "OpenMobile";
		scan.BSSID = "00:11:22:33:44:02";
		scan.capabilities = "[ESS]";
		shadowOf(App.getContext().getSystemService(WifiManager.class)).setScanResults(Collections.singletonList(scan));
		App.getContext().sendBroadcast(new Intent(WifiManager.SCAN_RESULTS_AVAILABLE_ACTION));
		assertTrue(status.getText().toString(), await(() -> status.getText().toString().equals("Wi-Fi networks available")));
	}

	@Test
	public void manualLoginNetworksTypedIntoAnEmptyListAreSaved() {
		Activity screen = Robolectric.buildActivity(ManualNetworkLoginActivity.class).setup().get();
		screen.findViewById(R.id.btnAddNewItem).performClick();
		((EditText) screen.findViewById(R.id.editText)).setText("HotelWiFi");
		shadowOf((View) screen.findViewById(R.id.btnSave)).checkedPerformClick();
		assertEquals(Collections.singletonList("HotelWiFi"), ApplicationPrefs.getInstance(screen).retriveExclusiveNetworks());
	}

	@Test
	public void manualLoginNetworkDeletedLeavesTheOthersSaved() {
		Activity screen = Robolectric.buildActivity(ManualNetworkLoginActivity.class).setup().get();
		screen.findViewById(R.id.btnAddNewItem).performClick();
		EditText first = screen.findViewById(R.id.editText);
		first.setText("Hotel WiFi");
		first.onEditorAction(EditorInfo.IME_ACTION_DONE);
		ViewGroup entries = screen.findViewById(R.id.parentView);
		((EditText) entries.getChildAt(entries.getChildCount() - 2).findViewById(R.id.editText)).setText("Cafe");
		shadowOf((View) screen.findViewById(R.id.btnSave)).checkedPerformClick();

		Activity again = Robolectric.buildActivity(ManualNetworkLoginActivity.class).setup().get();
		ViewGroup saved = again.findViewById(R.id.parentView);
		for (int i = 1; i < saved.getChildCount() - 1; i++) {
			if ("Cafe".equals(((EditText) saved.getChildAt(i).findViewById(R.id.editText)).getText().toString())) {
				saved.getChildAt(i).findViewById(R.id.btnDelete).performClick();
				break;
			}
		}
		assertEquals(Collections.singletonList("Hotel WiFi"), ApplicationPrefs.getInstance(again).retriveExclusiveNetworks());
	}
}
