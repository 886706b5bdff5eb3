/*
 * Turns a delayed timeout message into a link failure event for WifiLinkManager. The event is an
 * IP failure if the manager is still obtaining an address, and an association failure otherwise.
 * The handler then sets the manager's reconnecting flag, which NetworkStateListener reads.
 */
package za.sollaRex.OpenMobile.conn.wlan;

import android.os.Handler;
import android.os.Message;

import za.sollaRex.OpenMobile.Util.OmLog;
import za.sollaRex.OpenMobile.conn.wlan.events.LinkAssociationFailedEvent;
import za.sollaRex.OpenMobile.conn.wlan.events.LinkIPFailedEvent;
import za.sollaRex.OpenMobile.security.LinkState;

final class LinkTimeoutHandler extends Handler {
    final WifiLinkManager manager;

    LinkTimeoutHandler(WifiLinkManager manager) {
        super();
        this.manager = manager;
    }

    @Override
    public final void handleMessage(Message message) {
        // Only message code 2 is handled; any other code is ignored.
        switch (message.what) {
        case 2: // connection attempt timed out
            // linkState is the last state NetworkStateListener recorded, so it tells how far the
            // attempt got before the timeout fired.
            if (manager.linkState == LinkState.LINK_OBTAINING_IPADDR) {
                OmLog.error("OM.WifiManager", "timeout, failed to obtain ip!");
                LinkIPFailedEvent lipaFailureEvent = new LinkIPFailedEvent(
                        manager.currentAccessPoint.clone());
                manager.dispatchLinkEvent(lipaFailureEvent);
            } else {
                OmLog.error("OM.WifiManager", "timeout, failed to associate!");
                LinkAssociationFailedEvent laFailureEvent = new LinkAssociationFailedEvent(
                        manager.currentAccessPoint.clone());
                manager.dispatchLinkEvent(laFailureEvent);
            }

            // With reconnecting set, NetworkStateListener does not send a second IP failure when
            // the disconnect for the same attempt arrives.
            manager.reconnecting = true;
            break;
        }
    }

    LinkTimeoutHandler(WifiLinkManager linkmgr, byte byte0) {
        this(linkmgr);
    }
}
