/*
 * Models a Wi-Fi network that is associated but walled off from the internet. Entry either marks
 * internet loss on an existing connection or records a walled connection status. For networks
 * without authentication, entry also starts a loop: the handler runs a connectivity test, the
 * callback schedules the next one 30 seconds later while the result is not CONNECTED, and once it
 * is, sendConnectedEvent posts a WifiConnectedEvent. Exit stops that loop under the same condition
 * that started it.
 */
package za.sollaRex.OpenMobile.conn.state;

import za.sollaRex.OpenMobile.Util.ConnectionTester;
import za.sollaRex.OpenMobile.Util.OmLog;
import za.sollaRex.OpenMobile.Util.TimeUtil;
import za.sollaRex.OpenMobile.conn.diagnostics.ConnectionAccumulatorHelper;
import za.sollaRex.OpenMobile.conn.events.WifiConnectedEvent;
import za.sollaRex.OpenMobile.conn.events2.ConnectionEvent;
import za.sollaRex.OpenMobile.conn.events2.InternetLostEvent;
import za.sollaRex.OpenMobile.conn.wlan.WifiNetwork;
import za.sollaRex.OpenMobile.diagnostics.LeafAccumulator;
import za.sollaRex.OpenMobile.broadcast.EventCenter;
import za.sollaRex.OpenMobile.events.OMConnectivityEvent;
import za.sollaRex.OpenMobile.security.CaptiveCheckStep;
import za.sollaRex.OpenMobile.security.ConnectionMode;
import za.sollaRex.OpenMobile.security.ConnectionStatus;
import za.sollaRex.OpenMobile.security.ConnectivityState;
import za.sollaRex.OpenMobile.security.ProviderType;
import za.sollaRex.OpenMobile.statemachine.StateMachine;

public final class WalledGardenState extends ConnectionState
{
  /**
   * Created lazily by startPeriodicAmIOn and cleared by stopPeriodicAmIOn; the callback and
   * handler read these fields directly.
   */
  ConnectionTester connectivityTester;
  WalledGardenHandler periodicHandler;

  public WalledGardenState(StateMachine paramStateMachine)
  {
    super("WalledGardenState", paramStateMachine);
  }

  @Override
  public final void onEnter()
  {
    super.onEnter();
    Boolean localBoolean;
    InternetLostEvent localInternetLostEvent = (InternetLostEvent)getPayload();
    WifiNetwork localWifiNetwork = (WifiNetwork)localInternetLostEvent.getNetwork();
    // When connectivity was lost on an existing connection, the broadcast carries true and no
    // status or periodic check is set up. Otherwise it carries null.
    if (localInternetLostEvent.internetConnectivityLost())
    {
      OmLog.info(this.logTag, "entering WalledGardenState because internet connectivity is lost");
      localBoolean = Boolean.valueOf(true);
      ConnectionAccumulatorHelper.getInstance().setDisconnectEndTime();
    }
    else
    {
      // Directory networks skip the status and end time. Other networks get status 1, with code 0
      // for client-initiated connections and 14407 otherwise.
      if (!localWifiNetwork.isDirectoryNetwork())
      {
        if (getConnectionManager().isClientInitiatedConnection())
          setConnectionStatus(1, 0);
        else
          setConnectionStatus(1, 14407);
        addLeafAccumulator(new LeafAccumulator("ConnectionEndTime", TimeUtil.getCurrentTime()));
      }
      if (!localWifiNetwork.requiresAuthentication())
      {
        OmLog.info(this.logTag, "starting periodic AmIOn check for walled network: ", localWifiNetwork.ssid);
        startPeriodicAmIOn();
      }
      localBoolean = null;
    }
    // Both broadcasts happen on every entry, so listeners see connectivity as disconnected even
    // though Wi-Fi is associated.
    EventCenter.getInstance().broadcast(new OMConnectivityEvent(ConnectivityState.DISCONNECTED, "wifi"));
    broadcastConnectionEvent(ConnectionStatus.CONNECTED_WALLED, localWifiNetwork, 0, localBoolean);
  }

  @Override
  public final void onExit()
  {
    super.onExit();
    InternetLostEvent localInternetLostEvent = (InternetLostEvent)getPayload();
    WifiNetwork localWifiNetwork = (WifiNetwork)localInternetLostEvent.getNetwork();
    // This mirrors the start condition in onEnter, so stopping is attempted only when polling
    // could have been started.
    if ((!localInternetLostEvent.internetConnectivityLost()) && (!localWifiNetwork.requiresAuthentication()))
    {
      OmLog.info(this.logTag, "stopping periodic AmIOn check for walled network: ", localWifiNetwork.ssid);
      stopPeriodicAmIOn();
    }
  }

  protected final void sendConnectedEvent()
  {
    // The same payload that onEnter reads as an InternetLostEvent is cast to ConnectionEvent here,
    // so it must be both, or this cast throws.
    ConnectionEvent localConnectionEvent = (ConnectionEvent)super.getPayload();
    ConnectionMode localConnectionMode = localConnectionEvent.getConnectionMode();
    WifiNetwork localWifiNetwork = (WifiNetwork)localConnectionEvent.getNetwork();
    ProviderType localProviderType = localWifiNetwork.getAccessType();
    WifiConnectedEvent localWifiConnectedEvent = new WifiConnectedEvent(0, localConnectionMode, localProviderType, localWifiNetwork, CaptiveCheckStep.WALLED_GARDEN);
    localWifiConnectedEvent.setAccumulator(this.accumulator);
    super.postEvent(localWifiConnectedEvent);
  }

  protected final void startPeriodicAmIOn()
  {
    // A tester or handler left from an earlier call is reused rather than replaced, so only one
    // callback is registered.
    if (this.connectivityTester == null)
    {
      this.connectivityTester = new ConnectionTester();
      this.connectivityTester.registerCallback(new WalledGardenAmIOnCallback(this, (byte)0));
    }
    OmLog.info(this.logTag, "initiated periodic AmIOn check..");
    if (this.periodicHandler == null)
      this.periodicHandler = new WalledGardenHandler(this, (byte)0);
    // The first test runs 30 seconds after this call, not immediately.
    this.periodicHandler.sendEmptyMessageDelayed(1, 30000L);
  }

  protected final void stopPeriodicAmIOn()
  {
    if (this.periodicHandler != null)
    {
      // Removing queued test messages and dropping the handler reference ends the loop, because
      // the callback schedules nothing while the handler is null.
      this.periodicHandler.removeMessages(1);
      this.periodicHandler = null;
    }
    if (this.connectivityTester != null)
    {
      this.connectivityTester.unregistercallback();
      this.connectivityTester = null;
    }
  }
}
