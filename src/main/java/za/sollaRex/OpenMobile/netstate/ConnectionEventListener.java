/*
 * Turns each connection event into a ConnectionProgressEvent with the same status, network, mode,
 * status code, accumulator and extras, and posts it to the owning NetworkService.
 */
package za.sollaRex.OpenMobile.netstate;

import za.sollaRex.OpenMobile.events.OMConnectionEvent;
import za.sollaRex.OpenMobile.events.OMEvent;
import za.sollaRex.OpenMobile.receivers.EventReceiver;

final class ConnectionEventListener
  extends EventReceiver
{
  final NetworkService service;
  
  private ConnectionEventListener(NetworkService service)
  {
    this.service = service;
  }
  
  ConnectionEventListener(NetworkService service, byte unused)
  {
    this(service);
  }
  
  public final void onEvent(OMConnectionEvent connectionEvent)
  {
    // The event must be non-null, since its getters are called directly with no check.
    ConnectionProgressEvent progressEvent = new ConnectionProgressEvent(this.service, connectionEvent.getStatus(), connectionEvent.getNetwork(), connectionEvent.getConnectionMode(), connectionEvent.getStatusCode(), connectionEvent.getAccumulator(), connectionEvent.getExtras());
    this.service.postEvent(progressEvent);
  }
  
  /**
   * The cast means only OMConnectionEvent instances may be delivered through this entry.
   */
  @Override
  public final void onEvent(OMEvent event)
  {
    onEvent((OMConnectionEvent)event);
  }
}
