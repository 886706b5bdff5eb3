/*
 * State for a link being connected that adds only log lines on entry and exit to the base hooks.
 */
package za.sollaRex.OpenMobile.conn.wlan.states;

import za.sollaRex.OpenMobile.Util.OmLog;
import za.sollaRex.OpenMobile.statemachine.State;
import za.sollaRex.OpenMobile.statemachine.StateMachine;

public final class LinkConnectingState extends State {

    public LinkConnectingState(StateMachine sm) {
        super("LinkConnectingState", sm);
    }

    @Override
    public final void onEnter() {
        super.onEnter();
        OmLog.info(label, "Entering LinkConnectingState state");
    }

    @Override
    public final void onExit() {
        // The base exit work runs before the log line, so the message follows any inherited
        // cleanup.
        super.onExit();
        OmLog.info(label, "Exiting LinkConnectingState state");
    }
};
