/*
 * Forwards each proceed-connect event's connection mode and Wi-Fi network to the connection
 * manager's proceedConnection.
 */
package za.sollaRex.OpenMobile.conn;

import za.sollaRex.OpenMobile.events.OMEvent;
import za.sollaRex.OpenMobile.events.OMProceedConnectEvent;
import za.sollaRex.OpenMobile.receivers.EventReceiver;

final class ProceedConnectListener extends EventReceiver {
  final ConnectionManager owner;
  
  ProceedConnectListener(ConnectionManager owner) { this.owner = owner; }

  ProceedConnectListener(ConnectionManager owner, byte marker) { this(owner); }

  @Override
  public final void onEvent(OMEvent event) {
    // Unchecked cast; any other event type throws ClassCastException.
    onEvent((OMProceedConnectEvent) event);
  }

  public final void onEvent(OMProceedConnectEvent event) {
    // Locking this listener makes concurrent deliveries through it run proceedConnection one at a
    // time.
    synchronized (this) {
      owner.proceedConnection(event.getConnectionMode(), event.getWifiNetwork());
      return;
    }
  }
}
