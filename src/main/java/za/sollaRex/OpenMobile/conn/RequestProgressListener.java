/*
 * Records RTN request progress by passing each event's API id and timestamp to the shared
 * RtnAccumulator singleton through updateRTNRequest.
 */
package za.sollaRex.OpenMobile.conn;

import za.sollaRex.OpenMobile.conn.diagnostics.RtnAccumulator;
import za.sollaRex.OpenMobile.events.OMEvent;
import za.sollaRex.OpenMobile.events.OMRtnRequestProgressEvent;
import za.sollaRex.OpenMobile.receivers.EventReceiver;

final class RequestProgressListener extends EventReceiver {
  final ConnectionManager owner;

  RequestProgressListener(ConnectionManager owner) { this.owner = owner; }

  RequestProgressListener(ConnectionManager owner, byte marker) { this(owner); }

  @Override
  public final void onEvent(OMEvent event) {
    // Unchecked cast; events of another type throw ClassCastException.
    onEvent((OMRtnRequestProgressEvent) event);
  }

  public final void onEvent(OMRtnRequestProgressEvent event) {
    // A null event is dropped so nothing reaches the accumulator.
    if (event == null)
    	return;
    
	final RtnAccumulator acc = RtnAccumulator.getInstance();     
    acc.updateRTNRequest(event.getApiId(), event.getTimeStamp());    
  }
}
