package za.sollaRex.OpenMobile;

import java.util.concurrent.Callable;

import org.robolectric.shadows.ShadowLooper;

/** The tests' wait: lets the main looper and the app's worker threads run until a condition holds, for at most 10 s. */
public final class Await {

	public static boolean await(Callable<Boolean> condition) throws Exception {
		for (int i = 0; i < 200 && !condition.call(); i++) {
			ShadowLooper.idleMainLooper();
			Thread.sleep(50);
		}
		return condition.call();
	}
}
