package za.sollaRex.OpenMobile.auth;

import java.util.Timer;

import za.sollaRex.OpenMobile.Util.AppLog;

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
		timer.schedule(new AuthTimeoutTask(this), timeoutSeconds * 1000);
		AppLog.i("OM.AuthTimeout", "<Authentication timeout started>");
	}

	public final void stop() {
		if (timer == null) {
			AppLog.i("OM.AuthTimeout", "<Authentication timeout stop ignored -timer not set>");
		} else {
			timer.cancel();
			timer = null;
			AppLog.i("OM.AuthTimeout", "<Authentication timeout stopped>");
		}
	}
}
