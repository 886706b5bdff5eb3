/*
 * State for a link being torn down that waits for an outside event. If its timeout fires first, it
 * logs an error and posts LinkDisconnectedEvent itself, carrying the network from its payload.
 */
package za.sollaRex.OpenMobile.conn.wlan.states;

import za.sollaRex.OpenMobile.Util.OmLog;
import za.sollaRex.OpenMobile.conn.wlan.WifiNetwork;
import za.sollaRex.OpenMobile.conn.wlan.events.LinkDisconnectedEvent;
import za.sollaRex.OpenMobile.conn.wlan.payload.WifiLinkPayload;
import za.sollaRex.OpenMobile.statemachine.State;
import za.sollaRex.OpenMobile.statemachine.StateMachine;

public final class LinkDisconnectingState extends State {

    public LinkDisconnectingState(StateMachine sm) {
        super("LinkDisconnectingState", sm);
    }

    @Override
    public final void onEnter() {
        super.onEnter();
    }

    @Override
    public final void onExit() {
        super.onExit();
    }

    @Override
    public final void onTimeout() {
        super.onTimeout();
        OmLog.error(label, "timeout for LinkDisconnectingState state, posting Disconnected");

        // Unchecked cast: a payload of another type throws ClassCastException, and a null payload
        // throws NullPointerException on the next line.
        WifiLinkPayload wPayload= (WifiLinkPayload)super.getPayload();
        WifiNetwork wifiNetwork = wPayload.getWifiNetwork();
        super.postEvent(new LinkDisconnectedEvent(wifiNetwork));
    }
};
