/*
 * Handles the result of an internet reachability test for the connection manager's state machine.
 * A CONNECTED result while the manager is in its walled-garden state posts a WifiConnectedEvent
 * for the active Wi-Fi network; any other result posts a WalledGardenEvent. Both events carry the
 * currently active diagnostics accumulator.
 */
package za.sollaRex.OpenMobile.conn;

import za.sollaRex.OpenMobile.Util.ConnectionState;
import za.sollaRex.OpenMobile.Util.OmLog;
import za.sollaRex.OpenMobile.Util.TestAmIOnListener;
import za.sollaRex.OpenMobile.conn.diagnostics.ConnectionAccumulatorHelper;
import za.sollaRex.OpenMobile.conn.events.WalledGardenEvent;
import za.sollaRex.OpenMobile.conn.events.WifiConnectedEvent;
import za.sollaRex.OpenMobile.conn.wlan.WifiNetwork;
import za.sollaRex.OpenMobile.security.CaptiveCheckStep;
import za.sollaRex.OpenMobile.security.ConnectionMode;

final class InternetCheckCallback implements TestAmIOnListener {
  final ConnectionManager owner;

  InternetCheckCallback(ConnectionManager owner) { this.owner = owner; }

  InternetCheckCallback(ConnectionManager owner, byte marker) { this(owner); }

  @Override
  public final void onTestAmIOnCallback(ConnectionState state, int timeout) {
    if (state == ConnectionState.CONNECTED) {
      OmLog.info("OM.ConnectionManagerSM", "Random internet connectivity result: CONNECTED");
      // A CONNECTED result outside the walled-garden state, or with no active network, posts
      // nothing.
      if (owner.getCurrentState() == this.owner.walledGardenState) {
        WifiNetwork conn = ConnectionManager.getActiveWifiNetwork();
        if (conn != null) {
          // The first argument is 14407 when the network requires authentication or the connect
          // mode is OS_CONN, and 0 otherwise; an open network in another mode gets 0.
          WifiConnectedEvent evt = new WifiConnectedEvent(
              (conn.requiresAuthentication() || owner.connectMode == ConnectionMode.OS_CONN) ? 14407
                  : 0, owner.connectMode, conn.getAccessType(),
              conn, CaptiveCheckStep.AM_I_ON);
          evt.setAccumulator(ConnectionAccumulatorHelper.getInstance().getActiveAccumulator());
          owner.postEvent(evt);
        }
      }
    } else {
      OmLog.info("OM.ConnectionManagerSM", "Internet connectivity check failed, will fall to associated state");
      WifiNetwork conn = ConnectionManager.getActiveWifiNetwork();
      // Built even when there is no active Wi-Fi network, in which case conn is null.
      WalledGardenEvent wgEvt = new WalledGardenEvent(true, owner.connectMode, conn);
      wgEvt.setAccumulator(ConnectionAccumulatorHelper.getInstance().getActiveAccumulator());
      owner.postEvent(wgEvt);
    }
  }
}
