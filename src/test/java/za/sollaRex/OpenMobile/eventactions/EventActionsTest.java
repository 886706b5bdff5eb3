package za.sollaRex.OpenMobile.eventactions;

import static org.junit.Assert.assertTrue;
import static za.sollaRex.OpenMobile.Await.await;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import za.sollaRex.OpenMobile.Hotspot.HotspotFixture;

/**
 * Event actions: the bundled omconfig's GlobalEventActions.xml notifies "Activated" when the app is activated,
 * and its GlobalNotifications.xml makes that notification a toast. Own sandbox, as the app keeps its managers
 * in static singletons.
 */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = "za.sollaRex.OpenMobile.eventactions")
public class EventActionsTest {

	@Test
	public void activationOnTheBundledProfileShowsTheConfiguredNotification() throws Exception {
		// the first launch: the bundled profile gets installed, which activates the app
		HotspotFixture.installProfile();
		assertTrue(await(() -> "OpenMobile is ready to connect you to its hotspots.".equals(ShadowToast.getTextOfLatestToast())));
	}
}
