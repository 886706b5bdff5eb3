/*
 * Runnable that delivers a provisioning event and its network collection to
 * NetworksActivity.dispatchNetworkScanUpdate, together with the current WiFi-enabled flag.
 */
package za.sollaRex.OpenMobile.Ui;

import za.sollaRex.OpenMobile.events.ProvisioningEventType;
import za.sollaRex.OpenMobile.netstate.NetworkCollection;

final class WifiStateRunnable implements Runnable {
    final NetworksActivity activity;
    final ProvisioningEventType event;
    final NetworkCollection details;

    WifiStateRunnable(NetworksActivity networksactivityparam, ProvisioningEventType provisioningeventtype, NetworkCollection networkcollection) {
        activity = networksactivityparam;
        event = provisioningeventtype;
        details = networkcollection;
    }

    @Override
    public final void run() {
        // isWifiEnabled is read when run() executes, not when the runnable is built, so a WiFi
        // state change between posting and running is reflected.
        NetworksActivity.dispatchNetworkScanUpdate(activity, activity.connectionManager.isWifiEnabled(), event, details);
    }
}
