package za.sollaRex.OpenMobile.Ui;

import za.sollaRex.OpenMobile.Ui.Pbar.OMProgressMeterEvent;
import za.sollaRex.OpenMobile.events.OMEvent;
import za.sollaRex.OpenMobile.receivers.EventReceiver;

/**
 * Moves the connection progress bar.
 */
final class NetworksProgressListener extends EventReceiver
{
  final NetworksActivity activity;

  private NetworksProgressListener(NetworksActivity networksactivityparam)
  {
    activity = networksactivityparam;
  }

  NetworksProgressListener(NetworksActivity networksactivityparam, byte ignored)
  {
    this(networksactivityparam);
  }

  public final void onEvent(final OMProgressMeterEvent event)
  {
    activity.runOnUiThread(new Runnable() {
      public void run() {
        NetworksActivity.updateProgress(activity, event.getProgreseValue());
      }
    });
  }

  @Override
  public final void onEvent(OMEvent omevent)
  {
    onEvent((OMProgressMeterEvent) omevent);
  }
}
