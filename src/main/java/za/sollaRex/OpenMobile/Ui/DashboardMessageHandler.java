/*
 * Handler that holds the main dashboard activity but acts on no message itself, passing each one
 * straight to the base Handler implementation.
 */
package za.sollaRex.OpenMobile.Ui;

import android.os.Handler;
import android.os.Message;

final class DashboardMessageHandler extends Handler
{
  final MainDashboardActivity activity;

  DashboardMessageHandler(MainDashboardActivity paramMainDashboardActivity)
  {
    activity = paramMainDashboardActivity;
  }

  public final void handleMessage(Message paramMessage)
  {
    super.handleMessage(paramMessage);
  }
}
