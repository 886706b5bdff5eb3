/*
 * Allows at most one automatic re-post of credentials, and only when the first rejection arrives
 * within 3 seconds of posting. AuthenticateState starts the timer through onUserDataPosted and
 * calls isRetryRequired when a rejection comes in.
 */
package za.sollaRex.OpenMobile.auth.gis.states;

import za.sollaRex.OpenMobile.Util.ElapsedTimer;

public final class RetryPolicy {

	final AuthenticateState authenticateState;

	protected int retryCount;

	private boolean retryEnabled;

	protected ElapsedTimer timer;

	protected RetryPolicy(AuthenticateState caller) {
		authenticateState = caller;
		timer = new ElapsedTimer();
		retryEnabled = true;
	}

	public final boolean isRetryRequired() {

		boolean retry = false;

		if (retryEnabled == false) {
			retry = false;
		} else if (retryCount <= 0) {
			timer.stop();

			// The first call raises retryCount to 1 and retries if, for example, 2 s have elapsed.
			// Later calls see retryCount 1 and return false.
			if (++retryCount == 1 && timer.getElapsedTimeSecs() <= 3L) {
				retry = true;
			}
		}

		return retry;
	}

	public final void onUserDataPosted() {
		if (retryCount <= 0) {
			timer.start();
		}
	}

	public final void reset() {
		retryCount = 0;
		timer = null;
		timer = new ElapsedTimer();
	}

	public final void setRetryEnabled(boolean enabled) {
		retryEnabled = enabled;
	}

}
