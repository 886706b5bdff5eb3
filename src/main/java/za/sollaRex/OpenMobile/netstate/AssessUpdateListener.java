/*
 * Receives assess-update events and repackages each non-null one as an AssessUpdateEvent carrying
 * the same network. It then posts that event to the owning NetworkService after logging the
 * network.
 */
package za.sollaRex.OpenMobile.netstate;

import za.sollaRex.OpenMobile.Util.OmLog;
import za.sollaRex.OpenMobile.events.OMAssessUpdateEvent;
import za.sollaRex.OpenMobile.events.OMEvent;
import za.sollaRex.OpenMobile.receivers.EventReceiver;

final class AssessUpdateListener
  extends EventReceiver
{
  final NetworkService service;
  
  private AssessUpdateListener(NetworkService service)
  {
    this.service = service;
  }
  
  /**
   * The byte argument is ignored; this constructor only delegates to the private one.
   */
  AssessUpdateListener(NetworkService service, byte unused)
  {
    this(service);
  }
  
  public final void onEvent(OMAssessUpdateEvent assessUpdateEvent)
  {
    if (assessUpdateEvent != null)
    {
      OmLog.i(this.service.name, new Object[] { "OMAssessUpdateEvent received for network=", assessUpdateEvent.getNetwork() });
      AssessUpdateEvent updateEvent = new AssessUpdateEvent(this.service, assessUpdateEvent.getNetwork());
      this.service.postEvent(updateEvent);
    }
  }
  
  /**
   * The generic entry casts to OMAssessUpdateEvent, so any other event type throws
   * ClassCastException, while a null passes the cast and is dropped by the check above.
   */
  @Override
  public final void onEvent(OMEvent event)
  {
    onEvent((OMAssessUpdateEvent)event);
  }
}
