/*
 * State labelled IdleState, bound to the given machine, with all behaviour inherited unchanged.
 */
package za.sollaRex.OpenMobile.conn.wlan.states;

import za.sollaRex.OpenMobile.statemachine.State;
import za.sollaRex.OpenMobile.statemachine.StateMachine;

public final class IdleState extends State {

    public IdleState(StateMachine sm) {
        super("IdleState", sm);
    }
}
