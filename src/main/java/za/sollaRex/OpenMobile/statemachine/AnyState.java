package za.sollaRex.OpenMobile.statemachine;

/**
 * This class is for implementing an 'identity' state i.e. you can implement a
 * state machine that does not care about the current state.
 */
public final class AnyState extends State {
    public AnyState(StateMachine machine) {
        super("AnyState", machine);
    }

    @Override
    public final void onEnter() {
    }

    @Override
    public final void onExit() {
    }
}
