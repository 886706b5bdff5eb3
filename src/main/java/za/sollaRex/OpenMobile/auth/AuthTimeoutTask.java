/*
 * Timer task that logs the expiry and calls the listener of its owning AuthTimeoutTimer, running
 * on that Timer's background thread.
 */
package za.sollaRex.OpenMobile.auth;

import java.util.TimerTask;

import za.sollaRex.OpenMobile.Util.OmLog;

final class AuthTimeoutTask extends TimerTask {
	final AuthTimeoutTimer timeout;
	AuthTimeoutTask(AuthTimeoutTimer _timeout) {
		timeout = _timeout;
	}

	public final void run() {
		OmLog.e("OM.AuthTimeout", "<Auth timeout signalled!!!>");
		timeout.listener.onAuthTimeout();
	}
}
