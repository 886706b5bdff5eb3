/*
 * Runnable that asks the main dashboard to update its UI, passing null in place of a network.
 */
package za.sollaRex.OpenMobile.Ui;

final class DashboardRefreshTask
  implements Runnable
{
  final MainDashboardActivity activity;

  DashboardRefreshTask(MainDashboardActivity paramMainDashboardActivity)
  {
    activity = paramMainDashboardActivity;
  }

  public final void run()
  {
    activity.updateUi(null);
  }
}
