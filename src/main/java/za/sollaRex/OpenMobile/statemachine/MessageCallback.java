/*
 * Handles messages from the state machine's Android Handler queue: a message whose object is a
 * StateMachineEvent and whose what code is 91080 is looked up in the machine's transition table
 * against the current state. When a transition exists and the machine's onEvent accepts the event,
 * the target state receives the event's payload, context and accumulator and becomes current.
 * Events the table does not own are still handed to onEvent.
 */
package za.sollaRex.OpenMobile.statemachine;

import android.os.Handler;
import android.os.Message;

import za.sollaRex.OpenMobile.Util.OmLog;

/**
 * Dispatches queued state machine events to the owning machine.
 */
final class MessageCallback implements Handler.Callback {
    /**
     * Instantiates a new message callback.
     * 
     * @param machine
     *            the machine
     */
    private MessageCallback(StateMachine machine) {
        this.machine = machine;
    }

    MessageCallback(StateMachine machine, byte unused) {
        this(machine);
    }

    /**
     * Handle message.
     * 
     * @param msg
     *            the msg
     * @return true, if successful
     */
    @Override
    public final boolean handleMessage(Message msg) {
        boolean result = true;

        // Returning false marks the message as unhandled, so Android's Handler falls through to
        // its own handleMessage.
        if (msg.obj == null) {
            OmLog.info(machine.logTag, "received null StateMachineEvent");
            return false;
        }

        if (msg.obj instanceof StateMachineEvent) {
            StateMachineEvent event = (StateMachineEvent) msg.obj;

            OmLog.info(machine.logTag, String.format("received event: %s", event.getName()));

            // Other what codes are logged on arrival but otherwise ignored, and still return true.
            switch (msg.what) {
            case 91080: // process events
                if (event == null) {
                    OmLog.error(machine.logTag, "Null event received!!!");
                } else {
                    boolean reachedNewState = false;
                    Transition transition = null;

                    try {
                        // A failing lookup is logged and then treated like a missing transition.
                        transition = machine.transitionTable.getNextTransition(machine.currentState,
                                event);
                    } catch (Exception e) {
                        OmLog.info(machine.logTag, String.format(
                                "No transition for event: %s, CurrentState: %s",
                                event.getName(), machine.currentState));
                    }
                    if (transition != null) {
                        // The result of onEvent, not the table alone, decides whether the
                        // transition happens; on false the machine stays in its current state.
                        reachedNewState = machine.onEvent(event);
                        if (reachedNewState) {
                            State newState = transition.getToState();
                            // These are set on the target state before setNewState, so it already
                            // holds the event's data when it becomes current.
                            newState.setPayload(event.getPayload());
                            newState.setContext(event.getContext()); // pass on the context
                            newState.setAccumulator(event.getAccumulator());
                            machine.setNewState(newState);
                        } else {
                            OmLog.error(machine.logTag, String.format(
                                    "Unable to transition to new state for event: %s", event
                                            .getName()));
                        }
                    } else if (!machine.transitionTable.isMyEvent(event)) { // TODO:
                        // should
                        // validity
                        // be
                        // checked
                        // here?
                        // onEvent
                        // called
                        // just
                        // to
                        // log
                        // the
                        // event?
                        machine.onEvent(event);
                    }

                }
                break;
            default:
                break;
            }
        } else {
            OmLog.error(machine.logTag, "received unidentified state event object");
            result = false;
        }

        return result;
    }

    /** The machine. */
    final StateMachine machine;
}
