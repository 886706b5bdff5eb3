/*
 * One-shot authentication timeout: start schedules an AuthTimeoutTask on a new Timer after the set
 * number of seconds, and stop cancels it.
 */
package za.sollaRex.OpenMobile.auth;

import java.util.Timer;

import za.sollaRex.OpenMobile.Util.OmLog;

public final class AuthTimeoutTimer {
	AuthTimeoutListener listener;
	private Timer timer;
	private int timeoutSeconds = 0;

	public AuthTimeoutTimer(AuthTimeoutListener _listener, int timeoutSec) {
		listener = _listener;
		timeoutSeconds = timeoutSec;
	}

	public final void start() {
		timer = new Timer();
		// Seconds become milliseconds, so 30 gives 30000; 0 fires almost at once, and a negative
		// value makes Timer.schedule throw.
		timer.schedule(new AuthTimeoutTask(this), timeoutSeconds * 1000);
		OmLog.i("OM.AuthTimeout", "<Authentication timeout started>");
	}

	public final void stop() {
		// Calling stop before start, or a second time, only logs, because the timer field is null
		// then.
		if (timer == null) {
			OmLog.i("OM.AuthTimeout", "<Authentication timeout stop ignored -timer not set>");
		} else {
			timer.cancel();
			timer = null;
			OmLog.i("OM.AuthTimeout", "<Authentication timeout stopped>");
		}
	}
}
