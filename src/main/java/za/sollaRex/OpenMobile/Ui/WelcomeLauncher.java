/*
 * Opens the welcome screen. WelcomeActivityEx is chosen when the lower-cased package name equals
 * the one hard-coded name; WelcomeActivity is used for every other package.
 */
package za.sollaRex.OpenMobile.Ui;

import android.content.Context;
import android.content.Intent;

import za.sollaRex.OpenMobile.Util.OmLog;

public final class WelcomeLauncher {

	private Context context;

	public WelcomeLauncher(Context ctx) {
		context = ctx;
	}

	public final void startActivity() {
		boolean isIpassApp = false;
		if (context.getPackageName().toLowerCase().equals("com.ipass.openmobile")) {
			OmLog.i("OM.WelcomeActivityHelper", "is an ipass openmobile app");
			isIpassApp = true;
		}

		Intent i = (isIpassApp) ? new Intent(context, WelcomeActivityEx.class)
				: new Intent(context, WelcomeActivity.class);
		// FLAG_ACTIVITY_NO_HISTORY keeps the welcome activity out of the back stack once the user
		// leaves it.
		i.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
		context.startActivity(i);
	}
}
