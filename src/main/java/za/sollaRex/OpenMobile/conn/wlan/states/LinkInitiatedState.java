/*
 * State entered when a connection attempt starts; besides the base hooks it only logs on entry and
 * exit.
 */
package za.sollaRex.OpenMobile.conn.wlan.states;

import za.sollaRex.OpenMobile.Util.OmLog;
import za.sollaRex.OpenMobile.statemachine.State;
import za.sollaRex.OpenMobile.statemachine.StateMachine;

//
// We are trying to connect to a network
//
public final class LinkInitiatedState extends State {

    public LinkInitiatedState(StateMachine sm) {

        super("LinkInitiatedState", sm);
    }

    @Override
    public final void onEnter() {
        super.onEnter();
        OmLog.info(label, "Entered LinkInitiatedState");
    }

    @Override
    public final void onExit() {
        // Logged after the base exit hook, so the message follows any inherited exit work.
        super.onExit();
        OmLog.info(label, "Exit LinkInitiatedState");
    }
};
