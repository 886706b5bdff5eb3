/*
 * Forwards a recent-connection-history event to the service's assessor. It pairs the event with
 * the collection's network whose SSID matches the event's connection record. The event is dropped
 * when it is null, when there is no assessor, or when no network with that SSID is in the
 * collection.
 */
package za.sollaRex.OpenMobile.netstate;

import za.sollaRex.OpenMobile.Util.OmLog;
import za.sollaRex.OpenMobile.conn.wlan.WifiNetwork;
import za.sollaRex.OpenMobile.events.OMEvent;
import za.sollaRex.OpenMobile.events.OMRecentConnectionHistoryEvent;
import za.sollaRex.OpenMobile.receivers.EventReceiver;

final class RecentConnectionHistoryListener
  extends EventReceiver
{
  final NetworkService service;
  
  private RecentConnectionHistoryListener(NetworkService service)
  {
    this.service = service;
  }
  
  RecentConnectionHistoryListener(NetworkService service, byte unused)
  {
    this(service);
  }
  
  @Override
  public final void onEvent(OMEvent event)
  {
    onEvent((OMRecentConnectionHistoryEvent)event);
  }
  
  public final void onEvent(OMRecentConnectionHistoryEvent historyEvent)
  {
    if (historyEvent != null)
    {
      OmLog.i(this.service.name, new Object[] { "OMRecentConnectionHistoryEvent received" });
      if (this.service.assessor != null)
      {
        // Lookup uses the record's SSID alone, and the record must be present because
        // getConnectionRecord() is dereferenced with no check.
        WifiNetwork network = this.service.networkCollection.getNetwork(historyEvent.getConnectionRecord().getSsid());
        if (network != null)
        {
          this.service.assessor.postAssessConnectionHistory(historyEvent, network);
          // This line is logged only when the event actually reached the assessor, so "received"
          // without "dispatched" marks one of the drop cases.
          OmLog.i(this.service.name, new Object[] { "OMRecentConnectionHistoryEvent dispatched" });
        }
      }
    }
  }
}
