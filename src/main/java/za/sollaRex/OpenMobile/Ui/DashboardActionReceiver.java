/*
 * Broadcast receiver that makes the main dashboard refresh its data-usage display when a
 * usage-data-refreshed broadcast arrives.
 */
package za.sollaRex.OpenMobile.Ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import za.sollaRex.OpenMobile.usage.UsageHelper;

final class DashboardActionReceiver extends BroadcastReceiver
{
  final MainDashboardActivity activity;

  DashboardActionReceiver(MainDashboardActivity paramMainDashboardActivity)
  {
    activity = paramMainDashboardActivity;
  }

  public final void onReceive(Context paramContext, Intent paramIntent)
  {
    // Any other action reaching this receiver is ignored.
    if (paramIntent.getAction().equals(UsageHelper.usageDataRefreshedAction))
      activity.updateDataUsage();
  }
}
