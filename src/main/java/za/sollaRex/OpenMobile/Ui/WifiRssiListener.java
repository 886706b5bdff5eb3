/*
 * Converts Wi-Fi RSSI events into a signal-quality value, stores it on the main dashboard and
 * shows it in the connection status view.
 */
package za.sollaRex.OpenMobile.Ui;

import za.sollaRex.OpenMobile.events.OMEvent;
import za.sollaRex.OpenMobile.events.wifi.OMWiFiRssiEvent;
import za.sollaRex.OpenMobile.receivers.EventReceiver;

final class WifiRssiListener extends EventReceiver
{
  final MainDashboardActivity activity;

  private WifiRssiListener(MainDashboardActivity paramMainDashboardActivity)
  {
    super();
    activity = paramMainDashboardActivity;
  }

  WifiRssiListener(MainDashboardActivity paramMainDashboardActivity, byte paramByte)
  {
    this(paramMainDashboardActivity);
  }

  @Override
  public final void onEvent(OMEvent paramOMEvent)
  {
    onEvent((OMWiFiRssiEvent)paramOMEvent);
  }

  public final void onEvent(OMWiFiRssiEvent paramOMWiFiRssiEvent)
  {
    // A null event is ignored and leaves the previous quality in place.
    if (paramOMWiFiRssiEvent != null)
    {
      int i = paramOMWiFiRssiEvent.getRssi();
      // The mapped quality is kept on the activity, and the view is then given that stored value.
      activity.signalQuality = MainDashboardActivity.signalQualityForRssi(i);
      activity.connectionStatusView.showSignalQuality(activity.signalQuality);
    }
  }
}
