/*
 * Runs the owning state's login with values taken from that state's current AmIOnListEvent
 * payload. The payload is read when run executes, not when the runnable is built, so it reflects
 * whatever the owner holds at that moment.
 */
package za.sollaRex.OpenMobile.conn.state;

import za.sollaRex.OpenMobile.conn.events2.AmIOnListEvent;
import za.sollaRex.OpenMobile.conn.events2.ConfigResponse;
import za.sollaRex.OpenMobile.http2.HttpResponse2;
import za.sollaRex.OpenMobile.security.ConnectionMode;

/**
 * Utility runnable used to perform the login processing through the connection manager.
 */
final class LoginRunnable implements Runnable
{
  final OneShotReceiver receiver;

  LoginRunnable( OneShotReceiver receiver )
  {
    this.receiver = receiver;
  }

  @Override
  public final void run()
  {
    AmIOnListEvent ev = ( AmIOnListEvent )receiver.owner.getPayload();
    ConfigResponse result = ev.getAmIOnResult();
    HttpResponse2 htmlResponse = result.getHttpResponse();
    String configResponse = result.getConfigResponse();

    ConnectionMode connMode = ev.getConnectionMode();
    // The HTTP response, config response, connection mode, the network's current auth record and
    // the credential password are all passed through to the owner's login unchanged.
    receiver.owner.login( htmlResponse, configResponse, connMode, receiver.network.getCurrentAuthRecord(),
        ev.getCredentials().getPassword() );
  }
}
