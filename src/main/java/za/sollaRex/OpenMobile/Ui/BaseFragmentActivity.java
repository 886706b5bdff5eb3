package za.sollaRex.OpenMobile.Ui;

import android.support.v4.app.FragmentActivity;

import za.sollaRex.OpenMobile.Util.App;
import za.sollaRex.OpenMobile.broadcast.EventCenter;
import za.sollaRex.OpenMobile.events.OMActivityEvent;

/**
 * Base of the app's fragment screens: tells the App when one of its screens
 * comes to the foreground or leaves it, so that backgrounding is detected and the screen tracked.
 */
public class BaseFragmentActivity extends FragmentActivity {

	@Override
	protected void onResume() {
		super.onResume();
		App.setActivityVisibility(true);
		EventCenter.getInstance().broadcast(new OMActivityEvent(this, true));
	}

	@Override
	protected void onPause() {
		super.onPause();
		App.setActivityVisibility(false);
		EventCenter.getInstance().broadcast(new OMActivityEvent(this, false));
	}
}
