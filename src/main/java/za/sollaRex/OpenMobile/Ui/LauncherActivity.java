/*
 * Acts only as an entry point: each time it resumes it starts MainDashboardActivity and calls
 * finish, so this screen leaves the back stack and going back from the dashboard does not return
 * here.
 */
package za.sollaRex.OpenMobile.Ui;

import android.app.Activity;
import android.content.Intent;

import za.sollaRex.OpenMobile.Util.OmLog;

/**
 * Launch screen that immediately starts the main dashboard.
 */
public class LauncherActivity extends Activity {
	private final String logTag = "OM."+LauncherActivity.class.getSimpleName();

	@Override
	protected void onResume() {
		OmLog.info(logTag, "onResume, starting MainDashboardActivity");
		super.onResume();
		
		Intent intent = new Intent(this, MainDashboardActivity.class);
	    startActivity(intent);
	    finish();
	}
}
