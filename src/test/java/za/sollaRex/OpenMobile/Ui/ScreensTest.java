package za.sollaRex.OpenMobile.Ui;

import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import za.sollaRex.OpenMobile.Hotspot.HotspotFixture;
import za.sollaRex.OpenMobile.Util.App;

/**
 * The manifest and resources: every screen the manifest names opens on the bundled profile, so its layout
 * holds the views it looks up, with the types it casts them to, and the profile holds what it reads (the
 * account screen reads Accounts.XML). Own sandbox, as the app keeps its managers in static singletons.
 */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = "za.sollaRex.OpenMobile.Ui")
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
}
