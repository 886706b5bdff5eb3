package za.sollaRex.OpenMobile.conn.state;

import za.sollaRex.OpenMobile.conn.wlan.WifiNetwork;
import za.sollaRex.OpenMobile.conn.wlan.payload.WifiLinkPayload;
import za.sollaRex.OpenMobile.security.ConnectionStatus;
import za.sollaRex.OpenMobile.statemachine.StateMachine;

/**
 * The state machine state used when WiFi has connected to the AP but an IP address
 * has yet to be acquired.
 */
public final class LinkLocalState extends ConnectionState
{

  public LinkLocalState(StateMachine sm) { super("LinkLocalState",sm); }

  @Override
  public final void onEnter()
  {
    super.onEnter();
    WifiLinkPayload payload = (WifiLinkPayload)getPayload();
    WifiNetwork wn = payload.getWifiNetwork();
    ConnectionStatus status = ConnectionStatus.LINK_LOCAL;
    broadcastConnectionEvent( status, wn );
  }
}
