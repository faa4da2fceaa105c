package com.nokia.em.poseidon.services.state.state;

import com.nokia.em.poseidon.services.state.LogicalValue;
import com.nokia.em.poseidon.services.state.State;
import com.nokia.em.poseidon.services.state.StateChange;
import com.nokia.em.poseidon.services.state.StateHolder;
import com.nokia.em.poseidon.services.state.StateListener;
import com.nokia.em.poseidon.services.state.StateManager;

import java.util.LinkedHashSet;
import java.util.Set;

/**
 * The handlers of a state manager.
 */
public final class StateHandlers {

    private StateHandlers() {
    }

    /**
     * Asks every holder to change to the requested state. When all accept and
     * propagate is set, the change is notified as current; when one refuses,
     * it is aborted.
     */
    public static StateHandler createChangeHandler(final StateManager manager) {
        return new StateHandler() {
            @Override
            public boolean handle(StateChange change, boolean propagate) throws LogicalValue, CloneNotSupportedException {
                // Holders get a copy marked REQUESTED, and the caller's change keeps its status.
                StateChange request = change.withStatus(State.Status.REQUESTED);
                for (StateHolder holder : manager.getStateHolders()) {
                    // The first refusal ends the loop: later holders are never asked, and earlier
                    // ones only learn of it through the abort.
                    if (!holder.changeState(request)) {
                        if (propagate) {
                            // The original change is aborted, not the REQUESTED copy.
                            manager.abortStateChange(change);
                        }
                        return false;
                    }
                }
                if (propagate) {
                    // Notified as CURRENT only after every holder accepted.
                    manager.notifyStateChanged(change.withStatus(State.Status.CURRENT));
                }
                return true;
            }
        };
    }

    /**
     * Tells every holder and listener, each once, of the change.
     */
    public static StateHandler createNotifyHandler(final StateManager manager) {
        return new StateHandler() {
            @Override
            public boolean handle(StateChange change, boolean propagate) throws LogicalValue {
                // The LinkedHashSet puts holders first, then listeners, and tells an object that
                // is both only once.
                Set<StateListener> listeners = new LinkedHashSet<StateListener>(manager.getStateHolders());
                listeners.addAll(manager.getStateListeners());
                for (StateListener listener : listeners) {
                    // An exception from one listener ends the loop, so later ones are not told.
                    listener.stateChanged(change);
                }
                return true;
            }
        };
    }

    /**
     * Tells every holder that the change is aborted; with propagate set the
     * aborted change is then notified to the listeners.
     */
    public static StateHandler createAbortHandler(final StateManager manager) {
        return new StateHandler() {
            @Override
            public boolean handle(StateChange change, boolean propagate) throws LogicalValue, CloneNotSupportedException {
                // No holder can refuse an abort, so this always returns true.
                StateChange aborted = change.withStatus(State.Status.ABORTED);
                for (StateHolder holder : manager.getStateHolders()) {
                    holder.stateChangeAborted(aborted);
                }
                if (propagate) {
                    manager.notifyStateChanged(aborted);
                }
                return true;
            }
        };
    }
}
