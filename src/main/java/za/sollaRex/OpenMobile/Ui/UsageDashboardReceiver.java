package za.sollaRex.OpenMobile.Ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import za.sollaRex.OpenMobile.usage.UsageHelper;

/**
 * Refreshes the usage dashboard when new usage data is broadcast.
 */
final class UsageDashboardReceiver extends BroadcastReceiver {
	
	/** The dashboard. */
	final UsageDashboard dashboard;
	
	/**
	 * Instantiates a new usage dashboard receiver.
	 *
	 * @param usagedashboard the usagedashboard
	 */
	UsageDashboardReceiver( UsageDashboard usagedashboard ) {
		dashboard = usagedashboard;
	}

	/* (non-Javadoc)
	 * @see android.content.BroadcastReceiver#onReceive(android.content.Context, android.content.Intent)
	 */
	public final void onReceive( Context context, Intent intent ) {
    if ( intent.getAction().equals( UsageHelper.usageDataRefreshedAction ) ) {
    	dashboard.populateUsage( UsageHelper.getInstance( dashboard ).getData() );
    }
	}
}
