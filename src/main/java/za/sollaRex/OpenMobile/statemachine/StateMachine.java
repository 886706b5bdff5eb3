package za.sollaRex.OpenMobile.statemachine;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;

import java.util.HashMap;
import java.util.Timer;

import za.sollaRex.OpenMobile.Util.OmLog;

/**
 * Event-driven state machine running on its own HandlerThread, with optional
 * per-state timeouts.
 */
public abstract class StateMachine {

    /** The thread that runs the handler. */
    private final HandlerThread thread;

    /** The current state. */
    State currentState;

    /** The initial state. */
    private final State initialState;

    /** The final state. */
    private final State finalState;

    /** The event what. */
    private final int eventWhat = 91080;

    /** The transition table. */
    TransitionTable transitionTable;

    /** The statesByName. */
    private HashMap statesByName;

    /** The timeouts. */
    private HashMap timeouts;

    /** The started. */
    private boolean started = false;

    /** The state timer. */
    private Timer state_timer;

    /** The previous state. */
    private State previousState;

    /** The handler. */
    private Handler handler;

    /** The log tag. */
    String logTag = "OM.StateMachine";

    /**
     * Instantiates a new state machine.
     * 
     * @param threadName
     *            the name
     * @param logTag
     *            the log tag to be used for this instance
     */
    public StateMachine(String threadName, String logTag) {
        thread = new HandlerThread(threadName);
        setName(threadName);
        this.logTag = logTag;
        transitionTable = new TransitionTable();
        statesByName = new HashMap();
        timeouts = new HashMap();
        createStates();
        initialState = getInitialState();
        currentState = initialState;
        finalState = getFinalState();
        initializeTransitionTable();
    }

    /** Gets the looper of the state machine's thread. */
    public Looper getLooper() { return thread.getLooper(); }

    /** Gets the name of the state machine's thread. */
    public final String getName() { return thread.getName(); }

    /** Sets the name of the state machine's thread. */
    public final void setName(String name) { thread.setName(name); }

    /**
     * Creates the handler that runs this thread.
     */

    private synchronized void createHandler() {
        handler = new Handler(getLooper(), new MessageCallback(this, (byte) 0));
    }

    /**
     * Register state to 'document' the design of the state machine.
     * 
     * @param state
     *            the state
     */
    private void registerState(State state) {
        if (state != null) {
            String name = state.getName();
            if (!statesByName.containsKey(name)) {
                statesByName.put(name, state);
            }
        }
    }

    /**
     * Send event.
     * 
     * @param event
     *            the event
     * @param delay
     *            the delay
     * @return true, if successful
     */
    private boolean sendEvent(StateMachineEvent event, long delay) {
        boolean result = false;
        if (started && handler != null) {
            Message msg = Message.obtain(handler, eventWhat, event);
            result = delay > 0 ? handler.sendMessageDelayed(msg, delay) : handler.sendMessage(msg);
        } else {
            OmLog.error(logTag, "posting event on handler that does not exist");
        }
        return result;
    }

    /**
     * Adds the a state transition to the transition table
     * 
     * @param from
     *            the from
     * @param to
     *            the to
     * @param eventClass
     *            the event class
     */

    public void addTransition(Class eventClass, State from, State to) {
        if (from != null && to != null) {
            Transition transition = new Transition(from, to);
            transitionTable.addTransitionForEvent(transition, eventClass);

            registerState(from);
            registerState(to);
        } else {
            OmLog.error(logTag, "null parameter received. Either 'from' or 'to' state is null.");
        }
    }

    /**
     * Creates all the state classes for the state machine.
     */
    protected abstract void createStates();

    /**
     * Enqueues a runnable to the state machine's handler/thread.
     * 
     * @param r
     *            the r
     */

    public void execute(Runnable r) {
        Handler h = new Handler(getLooper());
        h.post(r);
    }

    /**
     * Gets the current state.
     * 
     * @return the current state
     */
    public final State getCurrentState() {
        return currentState;
    }

    /**
     * Gets the final state.
     * 
     * @return the final state
     */
    public abstract State getFinalState();

    /**
     * Gets the initial state.
     * 
     * @return the initial state
     */
    public abstract State getInitialState();

    /**
     * Call here to setup the transition table(s) for this state machine.
     */
    protected abstract void initializeTransitionTable();

    /**
     * On event.
     * 
     * @param event
     *            the event
     * @return true if the new state will be reached, otherwise false
     */
    protected abstract boolean onEvent(StateMachineEvent event);

    /**
     * Post event.
     * 
     * @param event
     *            the event
     * @return true, if successful
     */
    public boolean postEvent(StateMachineEvent event) {
        return sendEvent(event, 0);
    }

    /**
     * Post an event.
     * 
     * @param event
     *            the event
     * @param delay
     *            the delay
     * @return true, if successful
     */
    public boolean postEvent(StateMachineEvent event, long delay) {
        return sendEvent(event, delay);
    }

    /**
     * Sets the new state.
     * 
     * @param newState
     *            the new state
     */
    protected void setNewState(State newState) {
        if (currentState.equals(newState)) {
            OmLog.error(logTag, "not setting new state: current state and new state are same");
        } else {
            if (state_timer != null) {
                state_timer.cancel();
            }

            currentState.active = false;

            currentState.onExit();

            previousState = currentState;
            currentState = newState;
            OmLog.info(logTag, String.format("%s => %s", previousState.getName(), currentState
                    .getName()));
            newState.active = true;

            StateTimeout timeout = (StateTimeout) timeouts.get(newState);
            if (timeout != null) {
                if (state_timer != null) {
                    state_timer.cancel();
                    state_timer = null;
                }
                state_timer = new Timer();
                state_timer.schedule(new StateTimeoutTask(this, timeout),
                        timeout.getTimeout() * 1000);
                OmLog.info(logTag, String.format("started timer for state: %s %d seconds", newState
                        .getName(), timeout.getTimeout()));
            }

            newState.onEnter();

            if (currentState.equals(finalState)) {
                OmLog.info(logTag, "final state reached, exiting state machine");
                finalState.onExit();
                shutdown();// cleanup any resources related to the state
                // machine including handler/thread shutdown.
            }
        }
    }

    /**
     * Register a state timeout.
     * 
     * @param state
     *            the state
     * @param seconds
     *            the seconds
     */
    public final void setStateTimeout(State state, int seconds) {
        if (state != null && seconds != 0) {
            StateTimeout st = (StateTimeout) timeouts.get(state);
            if (st != null) {
                OmLog.error(logTag, String.format(
                        "timeout for state %s already exists, updating with new timeout %d seconds",
                        state.getName(), seconds));
                timeouts.remove(state);
            }
            st = new StateTimeout(seconds, state);
            timeouts.put(state, st); // replace any previous timeout
        }
    }

    /**
     * Cleanup any resources related to the state machine including
     * handler/thread shutdown.
     */

    public void shutdown() {
        if (started) {
            synchronized (this) {
                handler.getLooper().quit();
                handler.removeMessages(eventWhat);
                handler = null;
            }
            started = false;
            OmLog.info(logTag, String.format("%s exited...", getName()));
        }
    }

    /**
     * Starts the state machine, handler and thread.
     */
    public void start() {
        if (!started) {
            started = true;
            OmLog.info(logTag, String.format("%s started...", getName()));
            thread.start();
            createHandler();

            // kick off the start state
            initialState.onEnter();
        }
    }

    @Override
    public String toString() {
        StringBuffer b = new StringBuffer();

        b.append("StateMachine: ").append(getName()).append("\n");
        b.append("Thread ID: ").append(thread.getId()).append("\n");
        b.append("CurrentState: ").append(currentState).append("\n");

        b.append("PreviousState: ").append(previousState).append("\n");
        b.append("TransitionTable\n");
        b.append(transitionTable.toString()).append("\n");
        b.append("\n");

        return b.toString();
    }
}
