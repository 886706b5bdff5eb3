/*
 * Reacts to a locale change by walking every network in the service's collection, clearing its
 * DirParamsAssessed flag and queuing a fresh assessment with the service's assessor. The event's
 * own content is never inspected.
 */
package za.sollaRex.OpenMobile.netstate;

import java.util.Iterator;

import za.sollaRex.OpenMobile.Util.OmLog;
import za.sollaRex.OpenMobile.conn.wlan.WifiNetwork;
import za.sollaRex.OpenMobile.events.OMEvent;
import za.sollaRex.OpenMobile.receivers.EventReceiver;

final class LocaleChangeListener
  extends EventReceiver
{
  final NetworkService service;
  
  private LocaleChangeListener(NetworkService service)
  {
    this.service = service;
  }
  
  LocaleChangeListener(NetworkService service, byte unused)
  {
    this(service);
  }
  
  @Override
  public final void onEvent(OMEvent event)
  {
    OmLog.i(this.service.name, new Object[] { "reassess networks on locale change" });
    // Any exception, including one from a null assessor, ends the loop and is only logged, so
    // networks after the failing one are not requeued.
    try
    {
      Iterator iterator = this.service.networkCollection.getAllNetworks().iterator();
      while (iterator.hasNext())
      {
        WifiNetwork network = (WifiNetwork)iterator.next();
        if (network != null)
        {
          // The flag is cleared before the network is posted, so the queued assessment sees it as
          // false.
          network.setDirParamsAssessed(false);
          this.service.assessor.postAssessNetwork(network);
        }
      }
    }
    catch (Exception exception)
    {
      OmLog.e(this.service.name, new Object[] { "Exception:", exception.getMessage() });
    }
  }
}
