/*
 * Starts a Wi-Fi disconnect and posts a WifiDisconnectedEvent when the link payload arrives or the
 * wait runs out. A LastConnectionModeEvent payload announces DISCONNECTING and then either removes
 * the network configuration or simply disconnects. A WifiLinkPayload has the disconnected event
 * posted straight away, with the connection manager's current mode. If the state times out with a
 * LastConnectionModeEvent payload, the event is posted with the recorded mode.
 */
package za.sollaRex.OpenMobile.conn.state;

import za.sollaRex.OpenMobile.Util.OmLog;
import za.sollaRex.OpenMobile.conn.events.WifiDisconnectedEvent;
import za.sollaRex.OpenMobile.conn.events2.LastConnectionModeEvent;
import za.sollaRex.OpenMobile.conn.wlan.WifiNetwork;
import za.sollaRex.OpenMobile.conn.wlan.WifiStateMachine;
import za.sollaRex.OpenMobile.conn.wlan.payload.WifiLinkPayload;
import za.sollaRex.OpenMobile.security.ConnectionMode;
import za.sollaRex.OpenMobile.security.ConnectionStatus;
import za.sollaRex.OpenMobile.statemachine.Payload;
import za.sollaRex.OpenMobile.statemachine.StateMachine;

public final class WifiDisconnectingState extends ConnectionState
{
  public WifiDisconnectingState(StateMachine paramStateMachine)
  {
    super("WifiDisconnectingState", paramStateMachine);
  }

  @Override
  public final void onEnter()
  {
    super.onEnter();
    OmLog.debug(this.logTag, getName(), " enter");
    Payload localPayload = getPayload();
    if (localPayload == null)
    {
      OmLog.error(this.logTag, "received null payload during disconnection start");
    }
    else if ((localPayload instanceof LastConnectionModeEvent))
    {
      LastConnectionModeEvent localLastConnectionModeEvent = (LastConnectionModeEvent)localPayload;
      WifiStateMachine localWifiStateMachine = getWifiSM();
      WifiNetwork localWifiNetwork = (WifiNetwork)localLastConnectionModeEvent.getNetwork();
      broadcastConnectionEvent(ConnectionStatus.DISCONNECTING, localWifiNetwork);
      // The configuration is removed only when the Wi-Fi state machine is still connected or
      // connecting and the connection manager permits removal. In every other case a plain
      // disconnect is issued.
      if ((localWifiStateMachine.isConnectedOrConnecting()) && (getConnectionManager().removeNetworkConfigAllowed(localWifiNetwork)))
      {
        localWifiStateMachine.removeNetwork(localWifiNetwork);
      }
      else
      {
        OmLog.info(this.logTag, "disconnecting from current network");
        localWifiStateMachine.disconnect();
      }
    }
    else if ((localPayload instanceof WifiLinkPayload))
    {
      OmLog.info(this.logTag, "received WifiLinkPayload for WifiDisconnectingState, will get connection mode from ConnMgr");
      WifiLinkPayload localWifiLinkPayload = (WifiLinkPayload)localPayload;
      // This payload carries no connection mode, so the mode comes from the connection manager.
      sendWifiDisconnectedEvent(localWifiLinkPayload.getWifiNetwork(), getConnectionManager().getConnectMode());
    }
    else
    {
      // Unknown payloads are only logged; nothing is posted for them.
      OmLog.error(this.logTag, String.format("received unknown payload %s during connection initiation", new Object[] { localPayload.getClass().getSimpleName() }));
    }
  }

  @Override
  public final void onTimeout()
  {
    super.onTimeout();
    Payload localPayload = getPayload();
    // Null payloads and any payload other than a LastConnectionModeEvent post nothing on timeout;
    // only that event has a mode to report.
    if (localPayload == null)
    {
      OmLog.error(this.logTag, "received null payload during disconnection start");
    }
    else if ((localPayload instanceof LastConnectionModeEvent))
    {
      LastConnectionModeEvent localLastConnectionModeEvent = (LastConnectionModeEvent)localPayload;
      sendWifiDisconnectedEvent((WifiNetwork)localLastConnectionModeEvent.getNetwork(), localLastConnectionModeEvent.getLastConnectionMode());
    }
  }

  protected final void sendWifiDisconnectedEvent(WifiNetwork paramWifiNetwork, ConnectionMode paramConnectionMode)
  {
    WifiDisconnectedEvent localWifiDisconnectedEvent = new WifiDisconnectedEvent(paramWifiNetwork, paramConnectionMode);
    // The event carries this state's accumulator, so diagnostics gathered during the disconnect
    // travel on with it.
    localWifiDisconnectedEvent.setAccumulator(this.accumulator);
    postEvent(localWifiDisconnectedEvent);
  }
}
