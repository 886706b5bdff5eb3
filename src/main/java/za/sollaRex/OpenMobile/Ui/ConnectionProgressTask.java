/*
 * Runnable that carries one connection-progress event and, when run, updates the dashboard UI with
 * the network taken from that event.
 */
package za.sollaRex.OpenMobile.Ui;

import za.sollaRex.OpenMobile.events.OMConnectionProgressEvent;

final class ConnectionProgressTask
  implements Runnable
{
  final MainDashboardActivity activity;
  final OMConnectionProgressEvent event;

  ConnectionProgressTask(MainDashboardActivity paramMainDashboardActivity, OMConnectionProgressEvent paramOMConnectionProgressEvent)
  {
    activity = paramMainDashboardActivity;
    event = paramOMConnectionProgressEvent;
  }

  public final void run()
  {
    // The network is read from the event when the task runs, not when it is built.
    activity.updateUi(event.getNetwork());
  }
}
