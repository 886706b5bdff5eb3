/*
 * State labelled ObtainingIPState for the IP address step, inheriting all behaviour from State.
 */
package za.sollaRex.OpenMobile.conn.wlan.states;

import za.sollaRex.OpenMobile.statemachine.State;
import za.sollaRex.OpenMobile.statemachine.StateMachine;

public final class ObtainingIPState extends State {

    public ObtainingIPState(StateMachine sm) {
        super("ObtainingIPState", sm);
    }
}
