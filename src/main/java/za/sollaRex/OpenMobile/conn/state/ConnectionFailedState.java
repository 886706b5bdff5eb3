/*
 * Handles a failed Wi-Fi connection attempt on entry, based on the payload that led here. An
 * association failure records end time and status in the diagnostics accumulator, demotes the
 * network for auto-connect, maps the failure reason to a status for broadcast, may remove the
 * network configuration, broadcasts DISCONNECTED and posts DisconnectDoneEvent. A login failure
 * settles the pre-auth blacklist flag and failure code, broadcasts LOGIN_FAILED and the failed
 * result, demotes the network, then posts either a walled garden event or a disconnect request. A
 * null payload posts DisconnectDoneEvent with no network; other payloads are only logged.
 */
package za.sollaRex.OpenMobile.conn.state;

import za.sollaRex.OpenMobile.Util.OmLog;
import za.sollaRex.OpenMobile.Util.TimeUtil;
import za.sollaRex.OpenMobile.conn.AutoConnectManager;
import za.sollaRex.OpenMobile.conn.RankAction;
import za.sollaRex.OpenMobile.conn.events2.AssociationFailureEvent;
import za.sollaRex.OpenMobile.conn.events2.LoginResultEvent;
import za.sollaRex.OpenMobile.conn.diagnostics.GisLoginResult;
import za.sollaRex.OpenMobile.conn.events.DisconnectDoneEvent;
import za.sollaRex.OpenMobile.conn.events.DisconnectRequestEvent;
import za.sollaRex.OpenMobile.conn.events.WalledGardenEvent;
import za.sollaRex.OpenMobile.conn.wlan.WifiNetwork;
import za.sollaRex.OpenMobile.conn.wlan.WifiStateMachine;
import za.sollaRex.OpenMobile.diagnostics.LeafAccumulator;
import za.sollaRex.OpenMobile.model.ConfigHolder;
import za.sollaRex.OpenMobile.security.ConnectionMode;
import za.sollaRex.OpenMobile.security.ConnectionStatus;
import za.sollaRex.OpenMobile.statemachine.Payload;
import za.sollaRex.OpenMobile.statemachine.StateMachine;

/**
*
* Responsible for Wifi connection failure condition.
*/
public final class ConnectionFailedState extends ConnectionState {

    public ConnectionFailedState(StateMachine machine) {
        super("ConnectionFailedState", machine);
    }

    /**
     * Both post helpers attach this state's accumulator so the posted event carries the
     * diagnostics gathered for this attempt.
     */
    private void postWalledGardenEvent(WifiNetwork network, ConnectionMode conMode) {
        WalledGardenEvent event = new WalledGardenEvent(conMode, network);
        event.setAccumulator(accumulator);
        super.postEvent(event);
    }

    private void postDisconnectRequestEvent(ConnectionMode conMode, WifiNetwork network) {
        DisconnectRequestEvent event = new DisconnectRequestEvent(conMode, network);
        event.setAccumulator(accumulator);
        super.postEvent(event);
    }

    @Override
    public final void onEnter() {
        super.onEnter();

        OmLog.debug(label, getName(), " enter");
        Payload payload = super.getPayload();

        if (payload == null) {
            OmLog.error(label, "null payload during ConnectionFailedState, will send disconnect done");

            // With no payload there is no network to report, so the done event is built with null.
            super.postEvent (new DisconnectDoneEvent(null));
        }
        else if (payload instanceof AssociationFailureEvent) {
            processAssociationFailurePayload((AssociationFailureEvent)payload);
        }
        else if (payload instanceof LoginResultEvent) {
            processLoginFailedPayload((LoginResultEvent)payload);
        }
        else {
            OmLog.error(label, "unknwon payload during ConnectionFailedState");
        }
    }

    protected final void processAssociationFailurePayload(AssociationFailureEvent failureEvent) {
        int failureCode = failureEvent.getFailureCode();
        WifiNetwork network = (WifiNetwork)failureEvent.getNetwork();

        // Diagnostics are recorded before the demotion and the broadcasts, so the accumulator
        // already holds end time and status when the events go out.
        setAssociationFailedData(failureCode, network);
        AutoConnectManager autoConnectManager = super.getConnectionManager().getAutoConnectManager();

        // Since the association failed, we need to lower the ranking of this network for the autoconnect
        if (autoConnectManager != null) {
            autoConnectManager.recordConnectionEvent(network, RankAction.DEMOTE);
        }

        ConnectionStatus connStatusEnum;

        // Any reason without its own case falls to CONNECTION_FAILED; the specific status goes out
        // in the first broadcast, while the result broadcast always reports CONNECTION_FAILED.
        switch (failureEvent.getAssociationFailureReason()) {
            case FAILED_TO_OBTAIN_IP: {
                // Failed during DHCP process.
                connStatusEnum = ConnectionStatus.IP_CONFIG_FAILED;
                break;
            }

            case EAP_CERTIFICATE_FAILURE: {
                // Certificate expired.
                connStatusEnum = ConnectionStatus.CERTIFICATE_EXPIRED;
                break;
            }

            case EAP_AUTHENTICATION_FAILURE: {
                // Failed during ENT login & authentication process.
                connStatusEnum = ConnectionStatus.LOGIN_FAILED;
                break;
            }

            case ASSOCIATION_FAILED: {
                // Failed during the WPA handshake with AP
                connStatusEnum = ConnectionStatus.ASSOCIATION_FAILED;
                break;
            }

            case WIFI_KEY_INVALID: {
                // Invalid key provided by the user for WEP / WPA-PSK
                connStatusEnum = ConnectionStatus.WIFI_KEY_INVALID;
                break;
            }

            default: {
                connStatusEnum = ConnectionStatus.CONNECTION_FAILED;
                break;
            }
        }

        broadcastConnectionEvent(connStatusEnum, network, failureCode);
        broadcastConnectionResultEvent(ConnectionStatus.CONNECTION_FAILED, network, failureCode);

        // The configuration is removed only for client-initiated connections that the manager
        // allows to be removed, and only when the Wifi state machine is available.
        if (getConnectionManager().isClientInitiatedConnection() && getConnectionManager().removeNetworkConfigAllowed(network)) {
            WifiStateMachine sm = super.getWifiSM();

            if (sm != null) {
                OmLog.info(label, "removing network configuration");
                sm.removeNetwork(network);
            }
        }
        // DISCONNECTED is broadcast after any configuration removal and before DisconnectDoneEvent
        // is posted, in that order.
        broadcastConnectionEvent(ConnectionStatus.DISCONNECTED, network, failureCode);
        super.postEvent(new DisconnectDoneEvent(network));
    }

    protected final void processLoginFailedPayload(LoginResultEvent loginResultEvent) {
        // This default survives only when the network's pre-auth action is a blacklist command;
        // otherwise it is replaced by the event's login result.
        int failureCode = 17105;
        WifiNetwork network = (WifiNetwork)loginResultEvent.getNetwork();
        ConnectionMode conMode = loginResultEvent.getConnectionMode();
        boolean preAuthBlacklistResult = false;
        ConfigHolder preAuthAction;

        // The command match ignores case, so BLACKLIST or Blacklist also count.
        if (network != null && (preAuthAction = network.getPreAuthAction()) != null
            && preAuthAction.config.command.equalsIgnoreCase("blacklist")) {
            preAuthBlacklistResult = true;
        }

        if (preAuthBlacklistResult) {
            network.setBlackListedInPreAuth(true);
            // From here the flag no longer says whether the network was blacklisted; it becomes
            // whether the login result equals 17100, and that value goes into the GisLoginResult
            // broadcast. Example: a blacklisted network with login result 17100 gives true, any
            // other result gives false, and failureCode stays 17105 either way.
            preAuthBlacklistResult = loginResultEvent.getLoginResult() == 17100;

            OmLog.info(label, "Setting blackListedInPreAuth=true");
            super.addLeafAccumulator(new LeafAccumulator("PreAuthBlacklistStatusCode", String.valueOf(failureCode)));
        }
        else {
            failureCode = loginResultEvent.getLoginResult();
        }

        // The same status code is stored through setRTNStatusCode and carried in both broadcasts
        // below.
        String preAuthSqmStatusCode = getRTNPreAuthSQMStausCode();

        setRTNStatusCode(preAuthSqmStatusCode);

        if (network.requiresAuthentication()) {
            super.setINRParams(getConnectionManager().getAppVisibilityDuringConnection(), network);
        }
        super.evaluatePossibleFalsePositive(network);
        broadcastConnectionEvent(ConnectionStatus.LOGIN_FAILED, network, failureCode, new GisLoginResult(preAuthBlacklistResult, preAuthSqmStatusCode));
        broadcastConnectionResultEvent(ConnectionStatus.CONNECTION_FAILED, network, failureCode, preAuthSqmStatusCode);
        AutoConnectManager autoConnectManager = super.getConnectionManager().getAutoConnectManager();

        if (autoConnectManager != null) {
            autoConnectManager.recordConnectionEvent(network, RankAction.DEMOTE);
        }

        // A blacklisted network keeps 17105 and so always takes the first branch; otherwise the
        // login result decides, with 17103 and 17105 sharing that branch.
        switch (failureCode) {
            case 17103:

            case 17105:{
                OmLog.info(label, "dynamic false postive network detected");

                // If we are a USER attempting to connect after a false positive detection then throw the walled garden dialog
                if (conMode == ConnectionMode.USER_CONN) {
                    postWalledGardenEvent(network, conMode);
                }
                else {
                    postDisconnectRequestEvent(conMode, network);
                }
                break;
            }

            default: {
                // This reads the network's stored blacklist flag, which may be true from an
                // earlier failure because this method only ever sets it to true.
                if (network.isBlackListedInPreAuth() && conMode == ConnectionMode.USER_CONN) {
                    postWalledGardenEvent(network, conMode);
                }
                else {
                    postDisconnectRequestEvent(conMode, network);
                }
                break;
            }
        }
    }

    protected final void setAssociationFailedData(int failureCode, WifiNetwork network) {
        String connectionEndTime = TimeUtil.getCurrentTime();

        super.addLeafAccumulator(new LeafAccumulator("ConnectionEndTime", connectionEndTime));
        super.setConnectionStatus(Integer.parseInt("0"), failureCode);
        // INR parameters are set only for networks that require authentication, using the app's
        // visibility during the connection.
        if (network.requiresAuthentication()) {
            super.setINRParams(getConnectionManager().getAppVisibilityDuringConnection(), network);
        }
        super.evaluatePossibleFalsePositive(network);
    }
}
