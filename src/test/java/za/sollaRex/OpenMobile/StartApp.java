package za.sollaRex.OpenMobile;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.ArrayDeque;
import java.util.Deque;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;

/**
 * The host's part of starting the app: Robolectric has created the Application named in the
 * manifest; this launches the MAIN/LAUNCHER activity, follows each activity it starts and prints
 * what each screen shows. Run with {@code mvn -q test -Dtest=StartApp}.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

	@Test
	public void start() throws Exception {
		// the provider's servers this machine stands in for (stubs/provider)
		provider.ProviderServer.start();
		System.out.println("Application: " + RuntimeEnvironment.getApplication().getClass().getName());
		Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
				.setPackage(RuntimeEnvironment.getApplication().getPackageName());
		ResolveInfo launcher = RuntimeEnvironment.getApplication().getPackageManager().queryIntentActivities(intent, 0).get(0);
		intent.setClassName(launcher.activityInfo.packageName, launcher.activityInfo.name);
		Deque<ActivityController<? extends Activity>> stack = new ArrayDeque<>();
		for (int i = 0; intent != null && i < 6; i++) {
			if (!stack.isEmpty()) {
				stack.peek().pause().stop();
			}
			stack.push(Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent)
					.setup());
			Activity activity = stack.peek().get();
			// let the app's timers and worker threads run, as time passes on a device
			for (int t = 0; t < 10 && shadowOf(activity).peekNextStartedActivity() == null; t++) {
				Thread.sleep(100);
				ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
			}
			System.out.println("== Screen: " + activity.getClass().getName());
			print(activity.getWindow().getDecorView());
			intent = shadowOf(activity).getNextStartedActivity();
			if (intent == null && activity.isFinishing() && stack.size() > 1) {
				stack.pop().pause().stop().destroy();
				activity = stack.peek().restart().resume().get();
				System.out.println("== Back to: " + activity.getClass().getName());
				print(activity.getWindow().getDecorView());
			}
		}
		System.out.println("== Log");
		for (ShadowLog.LogItem item : ShadowLog.getLogs()) {
			System.out.println("   " + "??VDIWEA".charAt(item.type) + "/" + item.tag + ": " + item.msg
					+ (item.throwable == null ? "" : "\n" + android.util.Log.getStackTraceString(item.throwable)));
		}
	}

	private static void print(View view) {
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			System.out.println("   " + ((TextView) view).getText());
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				print(((ViewGroup) view).getChildAt(i));
			}
		}
	}
}
