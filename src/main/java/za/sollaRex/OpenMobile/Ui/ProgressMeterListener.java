/*
 * Relays progress-meter events to the main dashboard, logging each progress value before passing
 * it to the activity's connection-progress update.
 */
package za.sollaRex.OpenMobile.Ui;

import za.sollaRex.OpenMobile.Ui.Pbar.OMProgressMeterEvent;
import za.sollaRex.OpenMobile.Util.OmLog;
import za.sollaRex.OpenMobile.events.OMEvent;
import za.sollaRex.OpenMobile.receivers.EventReceiver;

final class ProgressMeterListener extends EventReceiver
{
  final MainDashboardActivity activity;

  private ProgressMeterListener(MainDashboardActivity paramMainDashboardActivity)
  {
    activity = paramMainDashboardActivity;
  }

  ProgressMeterListener(MainDashboardActivity paramMainDashboardActivity, byte paramByte)
  {
    // The byte argument is ignored; it only delegates to the private constructor.
    this(paramMainDashboardActivity);
  }

  public final void onEvent(OMProgressMeterEvent paramOMProgressMeterEvent)
  {
    // The value is read twice, once for the log line and once for the update.
    OmLog.debug("OM.MainDashboardActivity", "received progress value of " + Integer.toString(paramOMProgressMeterEvent.getProgreseValue()));

    activity.updateConnectionProgress(paramOMProgressMeterEvent.getProgreseValue());
  }

  @Override
  public final void onEvent(OMEvent paramOMEvent)
  {
    // The cast routes to the typed overload instead of recursing here, and a non-progress event
    // throws ClassCastException.
    onEvent((OMProgressMeterEvent)paramOMEvent);
  }
}
