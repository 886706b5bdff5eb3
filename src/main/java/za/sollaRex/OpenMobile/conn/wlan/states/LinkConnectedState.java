/*
 * State for a connected Wi-Fi link whose entry and exit hooks only run the base State behaviour
 * and add nothing of their own.
 */
package za.sollaRex.OpenMobile.conn.wlan.states;

import za.sollaRex.OpenMobile.statemachine.State;
import za.sollaRex.OpenMobile.statemachine.StateMachine;

public final class LinkConnectedState extends State {

    public LinkConnectedState(StateMachine sm) {
        super("LinkConnectedState", sm);
    }

    @Override
    public final void onEnter() {
        super.onEnter();
    }

    @Override
    public final void onExit() {
        super.onExit();
    }
};
