/*
 * Feeds the RTN response carried by each response event into the shared RtnAccumulator singleton
 * through updateRTNResponse.
 */
package za.sollaRex.OpenMobile.conn;

import com.evtavia.rtn.RtnResponse;

import za.sollaRex.OpenMobile.conn.diagnostics.RtnAccumulator;
import za.sollaRex.OpenMobile.events.OMEvent;
import za.sollaRex.OpenMobile.events.OMRtnResponseEvent;
import za.sollaRex.OpenMobile.receivers.EventReceiver;

final class RtnResponseListener extends EventReceiver {
  final ConnectionManager owner;

  RtnResponseListener(ConnectionManager owner) { this.owner = owner; }

  RtnResponseListener(ConnectionManager owner, byte marker) { this(owner); }

  @Override
  public final void onEvent(OMEvent event) {
    // Unchecked cast; an event of any other type throws ClassCastException.
    onEvent((OMRtnResponseEvent) event);
  }

  public final void onEvent(OMRtnResponseEvent event) {
    // Only a null event is skipped; the response inside a non-null event is passed on without a
    // null check.
    if (event == null)
        return;
    
    RtnResponse response = event.getRTNResponse();
    
    final RtnAccumulator acc = RtnAccumulator.getInstance();
    acc.updateRTNResponse(response);    
  }
}
