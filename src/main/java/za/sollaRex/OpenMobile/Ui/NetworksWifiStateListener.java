package za.sollaRex.OpenMobile.Ui;

import za.sollaRex.OpenMobile.events.OMEvent;
import za.sollaRex.OpenMobile.events.wifi.OMWiFiStateChangeEvent;
import za.sollaRex.OpenMobile.receivers.EventReceiver;

/**
 * Follows the Wi-Fi radio being turned on or off.
 */
final class NetworksWifiStateListener extends EventReceiver
{
  final NetworksActivity activity;

  private NetworksWifiStateListener(NetworksActivity networksactivityparam)
  {
    activity = networksactivityparam;
  }

  NetworksWifiStateListener(NetworksActivity networksactivityparam, byte ignored)
  {
    this(networksactivityparam);
  }

  public final void onEvent(final OMWiFiStateChangeEvent event)
  {
    activity.runOnUiThread(new Runnable() {
      public void run() {
        NetworksActivity.dispatchWifiStateChange(activity, event.getCurrentWiFiState());
      }
    });
  }

  @Override
  public final void onEvent(OMEvent omevent)
  {
    onEvent((OMWiFiStateChangeEvent) omevent);
  }
}
