/*
 * Starts a Wi-Fi connection when the state machine enters this state, choosing the path by payload
 * type. A credentials payload gets a new session id, connection details recorded in the
 * diagnostics accumulator and a CONNECTING broadcast, followed either by a posted
 * ConnectionFailedEvent when the certificate check fails or by a connect call to the Wifi state
 * machine with the credentials. A link payload for a network that is already linked only
 * broadcasts CONNECTING, adopting that link without a new connect. Null or other payloads are
 * logged and nothing else happens.
 */
package za.sollaRex.OpenMobile.conn.state;

import za.sollaRex.OpenMobile.Util.OmLog;
import za.sollaRex.OpenMobile.Util.StringUtils;
import za.sollaRex.OpenMobile.cert.CertKey;
import za.sollaRex.OpenMobile.cert.CertificateManager;
import za.sollaRex.OpenMobile.conn.RankAction;
import za.sollaRex.OpenMobile.conn.events2.CredentialsEvent;
import za.sollaRex.OpenMobile.conn.diagnostics.ConnectionAccumulatorHelper;
import za.sollaRex.OpenMobile.conn.events.ConnectionFailedEvent;
import za.sollaRex.OpenMobile.conn.wlan.WifiNetwork;
import za.sollaRex.OpenMobile.conn.wlan.WifiStateMachine;
import za.sollaRex.OpenMobile.conn.wlan.payload.WifiLinkPayload;
import za.sollaRex.OpenMobile.config.EapConfig;
import za.sollaRex.OpenMobile.security.ConnectionError;
import za.sollaRex.OpenMobile.security.ConnectionStatus;
import za.sollaRex.OpenMobile.statemachine.Payload;
import za.sollaRex.OpenMobile.statemachine.StateMachine;

/**
*
* Responsible for Wifi connection initiation.
*/
public final class ConnectingState extends ConnectionState {

    public ConnectingState(StateMachine machine) {
        super("ConnectingState", machine);
    }

    /**
     * Called once per initiated connection, before its CONNECTING broadcast; inherited links keep
     * the current session id.
     */
    protected final void incrementSessionId() {
        getConnectionManager().incrementSessionId();
    }

    /**
     *  Inherits an established connection.
     *
     * @param wifiLinkPayload  the payload carrying the network that is already linked.
     */
    protected final void inheritConnection(WifiLinkPayload wifiLinkPayload) {
        WifiNetwork network = wifiLinkPayload.getWifiNetwork();
        broadcastConnectionEvent(ConnectionStatus.CONNECTING, network);
    }

    /**
     *  Initiates the connection process.
     *
     * @param credentialsEvent payload containing the network to connect to and the associated credentials.
     */
    protected final void initiateConnection(CredentialsEvent credentialsEvent) {
        WifiStateMachine sm = super.getWifiSM();
        // The cast assumes the event's network is a WifiNetwork; any other type throws
        // ClassCastException before the session id changes.
        WifiNetwork network = (WifiNetwork)credentialsEvent.getNetwork();

        incrementSessionId();
        if (credentialsEvent instanceof CredentialsEvent) {
            CredentialsEvent creds = credentialsEvent;
            ConnectionAccumulatorHelper.getInstance().onConnectingState(getAccumulator());
            ConnectionAccumulatorHelper.getInstance().setConnectionInfo(
                    (WifiNetwork)creds.getNetwork(),
                    creds.getConnectionMode(), context, getAccumulator());
        }
        broadcastConnectionEvent(ConnectionStatus.CONNECTING, network);

        // Certificate expired for certain networks.
        if (isCertificateError(network)) {
            ConnectionFailedEvent event = new ConnectionFailedEvent(
                    ConnectionError.EAP_CERTIFICATE_FAILURE, credentialsEvent.getConnectionMode(), network);

            event.setAccumulator(getAccumulator());
            super.postEvent(event);
        }
        else {
            sm.connect(network, credentialsEvent.getCredentials());
        }
    }

    /**
     *  Determines whether the wifi network uses a expired certificate.
     *
     * @param  network  the network record to validate.
     * @return true if the network's certificate has no valid entry, false otherwise.
     */
    protected final boolean isCertificateError(WifiNetwork network) {
        // Only 802.1X networks whose EAP config names a non-empty certificate are checked; any
        // other network, including one with no network record or no EAP config, returns false.
        if (network.networkRecord != null
            && network.networkRecord.is8021X()) {
            String eapCFGCertificate = null;
            EapConfig eapConfig = network.networkRecord.getEapConfig();

            if (eapConfig != null) {
                eapCFGCertificate = eapConfig.getCertificate();
            }
            if (!StringUtils.isNullOrEmpty(eapCFGCertificate)) {
                CertKey certKey = new CertKey(eapCFGCertificate);
                String certUId = CertificateManager.getInstance().getValidCertUname(certKey);

                // A missing valid certificate name for the key counts as expired: the network
                // status is set to CERTIFICATE_EXPIRED, and when an auto-connect manager exists
                // the network is recorded with RankAction.DISABLE.
                if (certUId == null) {
                    network.setConnectionStatus(ConnectionStatus.CERTIFICATE_EXPIRED);
                    if (getConnectionManager().getAutoConnectManager() != null) {
                        getConnectionManager().getAutoConnectManager().recordConnectionEvent(network, RankAction.DISABLE);
                    }
                    return true;
                }
            }
        }
        return false;
    }

    @Override
    public final void onEnter() {
        super.onEnter();

        Payload payload = super.getPayload();

        if (payload == null) {
            OmLog.error(label, "received null payload during connection initiation");
        }
        else if (payload instanceof CredentialsEvent) {
            initiateConnection((CredentialsEvent)payload);
        }
        else if (payload instanceof WifiLinkPayload) {
            inheritConnection((WifiLinkPayload)payload);
        }
        else {
            OmLog.error(label, String.format("received unknown payload %s during connection initiation", payload.getClass().getSimpleName()));
        }
    }
}
