/*
 * Timer task that records in TimerState that the app is in the background, then reports the app as
 * not visible to App.
 */
package za.sollaRex.OpenMobile.Util;

import java.util.TimerTask;

final class BackgroundTimerTask extends TimerTask
{
	@Override
	public final void run() {
		TimerState.inBackground = true;
		App.setAppVisibilityState(App.appContext, false);
	}
}
