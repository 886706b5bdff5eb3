/*
 * Reacts to available-network events for the main dashboard. Each event refreshes the UI. A
 * completed scan also starts hotspot detection, but only while Wi-Fi is neither connected nor
 * connecting.
 */
package za.sollaRex.OpenMobile.Ui;

import za.sollaRex.OpenMobile.events.OMAvailableNetworksEvent;
import za.sollaRex.OpenMobile.events.OMEvent;
import za.sollaRex.OpenMobile.events.ProvisioningEventType;
import za.sollaRex.OpenMobile.receivers.EventReceiver;

final class AvailableNetworksEventListener extends EventReceiver
{
  final MainDashboardActivity activity;

  private AvailableNetworksEventListener(MainDashboardActivity paramMainDashboardActivity)
  {
    activity = paramMainDashboardActivity;
  }

  AvailableNetworksEventListener(MainDashboardActivity paramMainDashboardActivity, byte paramByte)
  {
    // The byte argument is ignored; this constructor only delegates to the private one.
    this(paramMainDashboardActivity);
  }

  public final void onEvent(OMAvailableNetworksEvent paramOMAvailableNetworksEvent)
  {
    activity.refreshOnUiThread();
    // Detection is tied to the ScanCompleted update type, so other update types only cause a
    // refresh.
    if ((paramOMAvailableNetworksEvent.getUpdateType() == ProvisioningEventType.ScanCompleted) && (!activity.connectionManager.isWifiConnectedOrConnecting()))
      activity.startHotspotDetection();
  }

  @Override
  public final void onEvent(OMEvent paramOMEvent)
  {
    // The cast selects the typed overload instead of recursing into this method, and any other
    // event type fails with ClassCastException.
    onEvent((OMAvailableNetworksEvent)paramOMEvent);
  }
}
