/*
 * Starts a Wi-Fi connection by broadcasting a proceed-connect event, either for the network the
 * event-actions manager already holds or for a scanned network matching a configured SSID.
 */
package za.sollaRex.OpenMobile.eventactions;

import java.util.Iterator;

import za.sollaRex.OpenMobile.Util.App;
import za.sollaRex.OpenMobile.conn.ConnectionManager;
import za.sollaRex.OpenMobile.conn.wlan.WifiNetwork;
import za.sollaRex.OpenMobile.broadcast.EventCenter;
import za.sollaRex.OpenMobile.events.OMProceedConnectEvent;
import za.sollaRex.OpenMobile.netstate.NetworkService;
import za.sollaRex.OpenMobile.security.ConnectionMode;

final class ConnectAction extends BaseAction {
    /**
     * Stays null when the factory gets no "ssid" key, as for follow-ups created from notification
     * responses, so only the held-network path can run.
     */
    private String ssid = null;

    public ConnectAction(final String name, final Scope scope,
            final AccountType type, final boolean synchronous, final String ssid) {
        super(name, scope, type, synchronous);
        this.ssid = ssid;
    }

    @Override
    public final boolean execute(ActionCallback callback) {
        ConnectionManager conMgr = ConnectionManager.getInstance(App.getContext());
        WifiNetwork currentNetwork = EventActionsManager.getInstance().getConnection();
        if (currentNetwork != null) {
        // Proceed with the network held by the manager
            EventCenter.getInstance().broadcast(
                new OMProceedConnectEvent(currentNetwork, ConnectionMode.USER_CONN));
        } else if (ssid != null && !conMgr.isWifiConnectedOrConnecting()) {
            // Reached only when a target SSID is set and Wi-Fi is neither connected nor
            // connecting.
            Iterator<WifiNetwork> allIter =
                NetworkService.getInstance().getNetworkCollection().getAllNetworks()
                    .iterator();
            while (allIter.hasNext()) {
                WifiNetwork network = (WifiNetwork) allIter.next();
                // Scan entries are compared after stripping quotes; the first match is broadcast
                // and the loop stops, so later duplicates are ignored.
                if (WifiNetwork.stripSsidQuotes(network.ssid).equals(ssid)) {
                    EventCenter.getInstance().broadcast(
                        new OMProceedConnectEvent(network, ConnectionMode.USER_CONN));
                    break;
                }
            }
        }
        // Returns true in every branch, including when nothing matched, and leaves the callback
        // unused.
        return true;
    }

}
