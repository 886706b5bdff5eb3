/*
 * Completes a Wi-Fi disconnect described by a LastConnectionModeEvent payload. It releases the
 * full-power Wi-Fi lock for forced connections and lets the connection manager lazily remove the
 * network according to the last mode. It then resets the network's auth record iteration and
 * broadcasts DISCONNECTED, both as a connection event and as a connectivity event. Finally it
 * posts a DisconnectDoneEvent.
 */
package za.sollaRex.OpenMobile.conn.state;

import za.sollaRex.OpenMobile.Util.OmLog;
import za.sollaRex.OpenMobile.conn.events.DisconnectDoneEvent;
import za.sollaRex.OpenMobile.conn.events2.LastConnectionModeEvent;
import za.sollaRex.OpenMobile.conn.wlan.WifiLockType;
import za.sollaRex.OpenMobile.conn.wlan.WifiNetwork;
import za.sollaRex.OpenMobile.broadcast.EventCenter;
import za.sollaRex.OpenMobile.events.OMConnectivityEvent;
import za.sollaRex.OpenMobile.security.ConnectionMode;
import za.sollaRex.OpenMobile.security.ConnectionStatus;
import za.sollaRex.OpenMobile.security.ConnectivityState;
import za.sollaRex.OpenMobile.statemachine.StateMachine;

public final class WifiDisconnectedState extends ConnectionState
{
  public WifiDisconnectedState(StateMachine paramStateMachine)
  {
    super("WifiDisconnectedState", paramStateMachine);
  }

  @Override
  public final void onEnter()
  {
    super.onEnter();
    OmLog.debug(this.logTag, getName(), " enter");
    LastConnectionModeEvent localLastConnectionModeEvent = (LastConnectionModeEvent)getPayload();
    if (localLastConnectionModeEvent == null)
    {
      OmLog.error(this.logTag, "received null payload instance during wifi disconnected state");
      // A DisconnectDoneEvent with a null network is still posted when the payload is missing, so
      // a done event follows every entry.
      postEvent(new DisconnectDoneEvent(null));
    }
    else
    {
      processDisconnected(localLastConnectionModeEvent);
    }
  }

  protected final void processDisconnected(LastConnectionModeEvent paramLastConnectionModeEvent)
  {
    WifiNetwork localWifiNetwork = (WifiNetwork)paramLastConnectionModeEvent.getNetwork();
    // Only FORCED_CONN leads to the full-power lock release; other modes skip it.
    if (paramLastConnectionModeEvent.getLastConnectionMode() == ConnectionMode.FORCED_CONN)
      getWifiSM().releaseLock(WifiLockType.WIFI_FULLPOWER_LOCK);
    getConnectionManager().doLazyRemoval(localWifiNetwork, paramLastConnectionModeEvent.getLastConnectionMode());
    localWifiNetwork.resetAuthRecordIteration();
    broadcastConnectionEvent(ConnectionStatus.DISCONNECTED, localWifiNetwork);
    EventCenter.getInstance().broadcast(new OMConnectivityEvent(ConnectivityState.DISCONNECTED, "wifi"));
    // This is posted last, after removal, reset and broadcasts, so the done event always follows
    // the cleanup.
    postEvent(new DisconnectDoneEvent(localWifiNetwork));
  }
}
