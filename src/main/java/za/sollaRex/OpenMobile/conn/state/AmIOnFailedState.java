/*
 * Handles an AmIOn connectivity test that has failed on a Wi-Fi network. On entry it records a
 * failed connection status and end time, and fills INR parameters for networks that need
 * authentication. It then checks for a possible false positive and broadcasts AMION_FAILED. Last,
 * it hands the triggering ConnectionEvent to handleAmIOnFailure, which for automatic or forced
 * connections demotes the network and posts a disconnect request.
 */
package za.sollaRex.OpenMobile.conn.state;

import za.sollaRex.OpenMobile.Util.OmLog;
import za.sollaRex.OpenMobile.Util.TimeUtil;
import za.sollaRex.OpenMobile.conn.AutoConnectManager;
import za.sollaRex.OpenMobile.conn.RankAction;
import za.sollaRex.OpenMobile.conn.events.DisconnectRequestEvent;
import za.sollaRex.OpenMobile.conn.events2.ConnectionEvent;
import za.sollaRex.OpenMobile.conn.wlan.WifiNetwork;
import za.sollaRex.OpenMobile.diagnostics.LeafAccumulator;
import za.sollaRex.OpenMobile.security.ConnectionMode;
import za.sollaRex.OpenMobile.security.ConnectionStatus;
import za.sollaRex.OpenMobile.statemachine.StateMachine;

public final class AmIOnFailedState extends ConnectionState
{
  public AmIOnFailedState(StateMachine paramStateMachine)
  {
    super("AmIOnFailedState", paramStateMachine);
  }

  /**
   * Only AUTO_CONN and FORCED_CONN connections are torn down here. For any other mode, such as
   * OS_CONN, the method logs the failure and posts nothing, so no disconnect follows from this
   * state.
   */
  protected final void handleAmIOnFailure(ConnectionEvent paramConnectionEvent)
  {
    WifiNetwork localWifiNetwork = (WifiNetwork)paramConnectionEvent.getNetwork();
    OmLog.info(this.logTag, "AmIOn failed for network: ", localWifiNetwork.ssid);
    ConnectionMode localConnectionMode = paramConnectionEvent.getConnectionMode();
    if ((localConnectionMode == ConnectionMode.AUTO_CONN) || (localConnectionMode == ConnectionMode.FORCED_CONN))
    {
      AutoConnectManager localAutoConnectManager = getConnectionManager().getAutoConnectManager();
      // The auto-connect manager may be absent; the demotion is then skipped, but the disconnect
      // request is still posted.
      if (localAutoConnectManager != null)
        localAutoConnectManager.recordConnectionEvent(localWifiNetwork, RankAction.DEMOTE);
      OmLog.info(this.logTag, "Initiating disconnect as connectionMode= ", localConnectionMode);
      DisconnectRequestEvent localDisconnectRequestEvent = new DisconnectRequestEvent(localConnectionMode, (WifiNetwork)paramConnectionEvent.getNetwork());
      // The disconnect request carries this state's accumulator, so diagnostics collected during
      // the attempt travel on with it.
      localDisconnectRequestEvent.setAccumulator(this.accumulator);
      postEvent(localDisconnectRequestEvent);
    }
  }

  @Override
  public final void onEnter()
  {
    super.onEnter();
    ConnectionEvent localConnectionEvent = (ConnectionEvent)getPayload();
    WifiNetwork localWifiNetwork = (WifiNetwork)localConnectionEvent.getNetwork();
    setConnectionStatus(Integer.parseInt("0"), 19106);
    addLeafAccumulator(new LeafAccumulator("ConnectionEndTime", TimeUtil.getCurrentTime()));
    if (localWifiNetwork.requiresAuthentication())
    {
      setINRParams(getConnectionManager().getAppVisibilityDuringConnection(), localWifiNetwork);
    }
    evaluatePossibleFalsePositive(localWifiNetwork);
    broadcastConnectionEvent(ConnectionStatus.AMION_FAILED, localWifiNetwork);
    handleAmIOnFailure(localConnectionEvent);
  }
}
