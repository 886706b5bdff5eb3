/*
 * Finalizes a successful Wi-Fi connection described by a ConnectSuccessEvent payload.
 * processConnected records the connected status and diagnostics. It broadcasts the connection and
 * its result with the event's status code and an RTN pre-auth code, and reports the device as
 * online. It then promotes the network's rank with the auto-connect manager when one exists. A
 * null payload is only logged.
 */
package za.sollaRex.OpenMobile.conn.state;

import za.sollaRex.OpenMobile.Util.OmLog;
import za.sollaRex.OpenMobile.Util.TimeUtil;
import za.sollaRex.OpenMobile.conn.AutoConnectManager;
import za.sollaRex.OpenMobile.conn.RankAction;
import za.sollaRex.OpenMobile.conn.SessionId;
import za.sollaRex.OpenMobile.conn.events2.ConnectSuccessEvent;
import za.sollaRex.OpenMobile.conn.wlan.WifiNetwork;
import za.sollaRex.OpenMobile.diagnostics.LeafAccumulator;
import za.sollaRex.OpenMobile.broadcast.EventCenter;
import za.sollaRex.OpenMobile.events.OMConnectivityEvent;
import za.sollaRex.OpenMobile.security.CaptiveCheckStep;
import za.sollaRex.OpenMobile.security.ConnectionMode;
import za.sollaRex.OpenMobile.security.ConnectionStatus;
import za.sollaRex.OpenMobile.security.ConnectivityState;
import za.sollaRex.OpenMobile.statemachine.StateMachine;

public final class WifiConnectedState extends ConnectionState
{
  public WifiConnectedState(StateMachine paramStateMachine)
  {
    super("WifiConnectedState", paramStateMachine);
  }

  @Override
  public final void onEnter()
  {
    super.onEnter();
    ConnectSuccessEvent localConnectSuccessEvent = (ConnectSuccessEvent)getPayload();
    if (localConnectSuccessEvent == null)
      OmLog.error(this.logTag, "received null payload in wificonnected state");
    else
      processConnected(localConnectSuccessEvent);
  }

  protected final void processConnected(ConnectSuccessEvent paramConnectSuccessEvent)
  {
    WifiNetwork localWifiNetwork = (WifiNetwork)paramConnectSuccessEvent.getNetwork();
    // A new session id is taken only for OS_CONN connections whose success was confirmed by the
    // walled-garden or AmIOn check. An AUTO_CONN success, or an OS_CONN success with another
    // reason, keeps the current id.
    if ((paramConnectSuccessEvent.getConnectionMode() == ConnectionMode.OS_CONN) && ((paramConnectSuccessEvent.getConnectSuccessReason() == CaptiveCheckStep.WALLED_GARDEN) || (paramConnectSuccessEvent.getConnectSuccessReason() == CaptiveCheckStep.AM_I_ON)))
    {
      OmLog.debug(this.logTag, "Incrementing SessionID for ", paramConnectSuccessEvent.getConnectionMode(), " because ConnectSuccessReason is ", paramConnectSuccessEvent.getConnectSuccessReason());
      getConnectionManager().incrementSessionId();
      // This runs after the increment, so the accumulator holds the new id.
      addLeafAccumulator(new LeafAccumulator("baseSessionId", SessionId.getCurrentSessionId()));
    }
    int connectionStatusCode = paramConnectSuccessEvent.getConnectionStatusCode();
    setConnectionStatus(1, connectionStatusCode);
    // INR parameters are filled only for networks that need authentication.
    if (localWifiNetwork.requiresAuthentication())
      setINRParams(getConnectionManager().getAppVisibilityDuringConnection(), localWifiNetwork);
    addLeafAccumulator(new LeafAccumulator("ConnectionEndTime", TimeUtil.getCurrentTime()));
    // The RTN code is computed once, stored, and passed to both broadcasts, so the two carry the
    // same value.
    String rtnStatusCode = getRTNPreAuthSQMStausCode();
    setRTNStatusCode(rtnStatusCode);
    broadcastConnectionEvent(ConnectionStatus.CONNECTED, localWifiNetwork, connectionStatusCode, rtnStatusCode);
    broadcastConnectionResultEvent(ConnectionStatus.CONNECTED, localWifiNetwork, connectionStatusCode, rtnStatusCode);
    EventCenter.getInstance().broadcast(new OMConnectivityEvent(ConnectivityState.ONLINE, "wifi"));
    AutoConnectManager localAutoConnectManager = getConnectionManager().getAutoConnectManager();
    if (localAutoConnectManager != null)
      localAutoConnectManager.recordConnectionEvent(localWifiNetwork, RankAction.PROMOTE);
  }
}
