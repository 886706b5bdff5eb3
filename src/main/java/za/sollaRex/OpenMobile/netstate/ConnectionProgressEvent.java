/*
 * Holds one connection progress report as a thread event labelled "ConnectionEvent" and bound to a
 * NetworkService. ConnectionEventListener fills it field for field from an OMConnectionEvent. All
 * fields are package-visible finals, so code in this package reads them directly and none change
 * after construction.
 */
package za.sollaRex.OpenMobile.netstate;

import za.sollaRex.OpenMobile.Util.ThreadEvent;
import za.sollaRex.OpenMobile.conn.ConnectionInfo;
import za.sollaRex.OpenMobile.diagnostics.CompositeAccumulator;
import za.sollaRex.OpenMobile.security.ConnectionMode;
import za.sollaRex.OpenMobile.security.ConnectionStatus;

final class ConnectionProgressEvent
  extends ThreadEvent
{
  final CompositeAccumulator accumulator;
  final ConnectionInfo connection;
  final ConnectionMode connectionMode;
  /**
   * Extras is typed as Object, so a reader must know its actual type and cast it.
   */
  final Object extras;
  final NetworkService service;
  final ConnectionStatus state;
  final int statusCode;
  
  public ConnectionProgressEvent(NetworkService service, ConnectionStatus state, ConnectionInfo connection, ConnectionMode connectionMode, int statusCode, CompositeAccumulator accumulator, Object extras)
  {
    super(service, "ConnectionEvent");
    this.service = service;
    this.state = state;
    this.connection = connection;
    this.connectionMode = connectionMode;
    this.statusCode = statusCode;
    this.accumulator = accumulator;
    this.extras = extras;
  }
}
