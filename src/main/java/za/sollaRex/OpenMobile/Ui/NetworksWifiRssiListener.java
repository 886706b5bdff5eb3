package za.sollaRex.OpenMobile.Ui;

import za.sollaRex.OpenMobile.events.OMEvent;
import za.sollaRex.OpenMobile.events.wifi.OMWiFiRssiEvent;
import za.sollaRex.OpenMobile.receivers.EventReceiver;

/**
 * Shows the signal of the connected network as it changes.
 */
final class NetworksWifiRssiListener extends EventReceiver
{
  final NetworksActivity activity;

  private NetworksWifiRssiListener(NetworksActivity networksactivityparam)
  {
    activity = networksactivityparam;
  }

  NetworksWifiRssiListener(NetworksActivity networksactivityparam, byte ignored)
  {
    this(networksactivityparam);
  }

  public final void onEvent(final OMWiFiRssiEvent event)
  {
    activity.runOnUiThread(new Runnable() {
      public void run() {
        activity.connectedNetworkView.setSignalLevel(activity.connectionManager.getSignalLevel(event.getRssi()));
      }
    });
  }

  @Override
  public final void onEvent(OMEvent omevent)
  {
    onEvent((OMWiFiRssiEvent) omevent);
  }
}
