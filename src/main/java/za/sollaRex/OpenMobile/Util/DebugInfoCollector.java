/*
 * Builds a plain-text diagnostic report with a device section, the string forms of several
 * configuration and connection singletons, a running-task summary and the process memory use.
 * getDebugInfo joins the sections in a fixed order and calls getRunningTasksSummary twice, so that
 * section appears after the application preferences and again at the end.
 */
package za.sollaRex.OpenMobile.Util;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Build;
import android.os.Debug;

import java.util.List;

import za.sollaRex.OpenMobile.R;
import za.sollaRex.OpenMobile.config.ApplicationPrefs;
import za.sollaRex.OpenMobile.config.Config;
import za.sollaRex.OpenMobile.config.IpassNwListCache;
import za.sollaRex.OpenMobile.config.UserPrefs;
import za.sollaRex.OpenMobile.conn.ConnectionManager;

public final class DebugInfoCollector {

	/**
	 * Asks the activity manager for at most one running task; unless exactly one comes back, the
	 * header is returned with an empty body.
	 */
	private static String getRunningTasksSummary(Context context) {

		ActivityManager am = (ActivityManager) context.getSystemService(android.content.Context.ACTIVITY_SERVICE);
		List<ActivityManager.RunningTaskInfo> ar = am.getRunningTasks(1);

		String tasks = "";

		if (ar != null && ar.size() == 1) {

			ActivityManager.RunningTaskInfo ti = ar.get(0);

			String mTopActivityClass = ti.topActivity.getShortClassName();
			String mBaseActivityClass = ti.baseActivity.getShortClassName();
			int mNumActivities = ti.numActivities;
			int mNumRunningActivities = ti.numRunning;

			tasks = String.format("top: %s base: %s numActivities: %d numRunning: %d", mTopActivityClass, mBaseActivityClass, mNumActivities,
					mNumRunningActivities);
		}

		return "### Running Tasks\n" + tasks + "\n";
	}

	public static String getDebugInfo(Context context) {

		// The target_class resource text becomes part of the format pattern itself, and the
		// product version is followed by the internal version number in square brackets.
		String deviceInfo = String.format("### DEVICE INFO\nOS version: %s\nManufacturer: %s\nModel: %s\n"
				+ context.getString(R.string.target_class) + " version: %s\n", Build.VERSION.RELEASE, Build.MANUFACTURER, Build.MODEL, App
				.getProductVersion(context)
				+ " [" + context.getString(R.string.ipass_internal_version_number) + "]");

		String appPrefs = ApplicationPrefs.getInstance(context).toString();

		String runningTasks = getRunningTasksSummary(context);

		Debug.MemoryInfo mi = new Debug.MemoryInfo();
		Debug.getMemoryInfo(mi);

		// Total proportional set size of this process, in kilobytes, taken from Debug.MemoryInfo.
		String memoryInfo = ("### Memory Info" + "\n" + String.valueOf(mi.getTotalPss()) + " kb" + "\n");

		return (deviceInfo + appPrefs + runningTasks + memoryInfo
				+ IpassNwListCache.getInstance(context).toString() + ConnectionManager.getInstance(context).toString()
				+ Config.getInstance(context).toString() + UserPrefs.getInstance(context).toString()
				+ DebugInfoCollector.getRunningTasksSummary(context)
				);
	}

}
