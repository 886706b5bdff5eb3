package za.sollaRex.OpenMobile.auth;

import java.util.TimerTask;

import za.sollaRex.OpenMobile.Util.AppLog;

final class AuthTimeoutTask extends TimerTask {
	final AuthTimeoutTimer timeout;
	AuthTimeoutTask(AuthTimeoutTimer _timeout) {
		timeout = _timeout;
	}

	public final void run() {
		AppLog.e("OM.AuthTimeout", "<Auth timeout signalled!!!>");
		timeout.listener.onAuthTimeout();
	}
}
