/*
 * Forwards connection-progress events to the main dashboard, handing the whole event to the
 * activity so it can display the progress.
 */
package za.sollaRex.OpenMobile.Ui;

import za.sollaRex.OpenMobile.events.OMConnectionProgressEvent;
import za.sollaRex.OpenMobile.events.OMEvent;
import za.sollaRex.OpenMobile.receivers.EventReceiver;

final class ConnectionProgressListener extends EventReceiver
{
  final MainDashboardActivity activity;

  private ConnectionProgressListener(MainDashboardActivity paramMainDashboardActivity)
  {
    activity = paramMainDashboardActivity;
  }

  ConnectionProgressListener(MainDashboardActivity paramMainDashboardActivity, byte paramByte)
  {
    // The byte argument is ignored; it only delegates to the private constructor.
    this(paramMainDashboardActivity);
  }

  public final void onEvent(OMConnectionProgressEvent paramOMConnectionProgressEvent)
  {
    activity.showConnectionProgress(paramOMConnectionProgressEvent);
  }

  @Override
  public final void onEvent(OMEvent paramOMEvent)
  {
    // The cast routes to the typed overload rather than back into this method, and an event of
    // another type throws ClassCastException.
    onEvent((OMConnectionProgressEvent)paramOMEvent);
  }
}
