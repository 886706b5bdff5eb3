/*
 * State that, on entry, at once posts a LinkDisconnectDoneEvent, so the machine moves on without
 * outside input. It forwards the network from its current payload when that payload is a
 * WifiLinkPayload.
 */
package za.sollaRex.OpenMobile.conn.wlan.states;

import za.sollaRex.OpenMobile.conn.wlan.WifiNetwork;
import za.sollaRex.OpenMobile.conn.wlan.events.LinkDisconnectDoneEvent;
import za.sollaRex.OpenMobile.conn.wlan.payload.WifiLinkPayload;
import za.sollaRex.OpenMobile.statemachine.State;
import za.sollaRex.OpenMobile.statemachine.StateMachine;

public final class LinkDisconnectedState extends State {

    public LinkDisconnectedState(StateMachine sm) {
        super("LinkDisconnectedState", sm);
    }

    @Override
    public final void onEnter() {
        super.onEnter();

        WifiNetwork wifiNetwork = null;
        // instanceof is false for a null or foreign payload, so the event then carries a null
        // network instead of throwing.
        if (getPayload() instanceof WifiLinkPayload) {
            WifiLinkPayload wlPayload = (WifiLinkPayload) getPayload();
            wifiNetwork = wlPayload.getWifiNetwork();
        }

        // Create the event and post it
        super.postEvent(new LinkDisconnectDoneEvent(wifiNetwork));
    }

    @Override
    public final void onExit() {
        super.onExit();
    }
};
