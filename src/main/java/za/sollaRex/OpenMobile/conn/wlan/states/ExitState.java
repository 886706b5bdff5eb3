/*
 * State labelled ExitState that only registers its name with the machine and overrides no
 * behaviour.
 */
package za.sollaRex.OpenMobile.conn.wlan.states;

import za.sollaRex.OpenMobile.statemachine.State;
import za.sollaRex.OpenMobile.statemachine.StateMachine;

public final class ExitState extends State {

    public ExitState(StateMachine sm) {
        super("ExitState", sm);
    }
}
