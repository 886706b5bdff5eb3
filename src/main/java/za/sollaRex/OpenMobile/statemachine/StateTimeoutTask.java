/*
 * Timer task that, when it fires, logs and calls onTimeout on the state held by its StateTimeout.
 */
package za.sollaRex.OpenMobile.statemachine;

import java.util.TimerTask;

import za.sollaRex.OpenMobile.Util.OmLog;

/**
 * The Class StateTimeoutTask. --> kicks off state timeouts
 */
final class StateTimeoutTask extends TimerTask {
    StateTimeoutTask(StateMachine machine, StateTimeout timeout) {
        this.machine = machine;
        this.timeout = timeout;
    }

    @Override
    public final void run() {
        State state = timeout.getState();
        OmLog.info(machine.logTag, String.format("timeout occurred for state: %s", state.getName()));
        // This runs on the Timer's thread, not through the machine's message queue.
        state.onTimeout();
    }

    /** The machine. */
    final StateMachine machine;

    /** The timeout. */
    final StateTimeout timeout;
}
