/*
 * Coordinates application state changes. Requests, notifications and aborts are logged under the
 * object's lock and queued on one worker thread, where task classes pass the change to handlers
 * made by StateHandlers. The class tracks the current and previous StateChange, the state holders
 * and listeners, chains of operations per state class that may rewrite a change before it is
 * handled, and a set of blocking sources whose first block and last unblock are sent to listeners.
 * start() creates every collection, handler and the executor, so it must run before any other
 * call; stop() drops the tracked objects and ends registry events.
 */
package com.nokia.em.poseidon.services.state;

import com.nokia.em.poseidon.PoseidonRuntime;
import com.nokia.em.poseidon.plugin.application.ApplicationRegistry;
import com.nokia.em.poseidon.plugin.application.ApplicationScope;
import com.nokia.em.poseidon.plugin.application.Application;
import com.nokia.em.poseidon.plugin.object.ObjectRegistry;
import com.nokia.em.poseidon.plugin.registry.ItemEvent2;
import com.nokia.em.poseidon.plugin.registry.ItemListener2;
import com.nokia.em.poseidon.plugin.service.Service;
import com.nokia.em.poseidon.services.state.state.StateHandler;
import com.nokia.em.poseidon.services.state.state.StateHandlers;
import com.nokia.em.poseidon.util.concurrency.SyncCounter;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CopyOnWriteArraySet;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.apache.log4j.Logger;

/**
 * Default implementation of the StateManager service.
 */
public class PStateManagerImpl implements Service, ItemListener2, StateManager {

    /**
     * Holders found at start, through ObjectRegistry events or through addStateHolder;
     * copy-on-write lists let queued tasks iterate while other threads add or remove entries.
     */
    private List<StateHolder> stateHolders;
    private List<StateListener> stateListeners;
    private Logger logger;

    /**
     * Maps a State subclass to the StateOperation list applied, in insertion order, to changes of
     * that class; the raw type forces casts at each lookup.
     */
    private Map stateOperations; // TODO: use generics, state class as key

    /**
     * The manager counts as blocked while this set is non-empty; set semantics mean a source is
     * held at most once however often it blocks.
     */
    private Set<Object> blockingSources;

    /**
     * The three handlers are built in start with this manager and are only invoked by tasks
     * running on the executor.
     */
    private StateHandler changeHandler;
    private StateHandler notifyHandler;
    private StateHandler abortHandler;

    /**
     * previousState lets an abort or a failed change put currentState back; both fields are
     * swapped under the object's lock.
     */
    private transient StateChange previousState;
    private transient StateChange currentState;

    /**
     * One worker thread, so change, notify, abort and blocking tasks run one at a time in the
     * order they were queued.
     */
    private ExecutorService executor;

    /**
     * Decoded once at class load; the log calls below pick their texts by index.
     */
    private static final String[] STRINGS = decodeAll(new int[] {14, 73, 24, 35, 38},
            "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "");

    // Message texts are stored XOR-encoded with a five-value key
    private static String decode(String text, int[] key) {
        // Works on a copy of the characters, cycling the key by position: character 7 is combined
        // with key[2] because 7 % 5 is 2, so the key needs at least five values.
        char[] chars = text.toCharArray();
        int index = 0;
        while (index < chars.length) {
            chars[index] ^= key[index % 5];
            index++;
        }
        return new String(chars).intern();
    }

    /**
     * Keeps positions, so result[i] is the decoded form of texts[i], all with the same key.
     */
    private static String[] decodeAll(int[] key, String... texts) {
        String[] result = new String[texts.length];
        for (int index = 0; index < texts.length; index++) {
            result[index] = decode(texts[index], key);
        }
        return result;
    }

    @Override
    public void start() {
        boolean enabled = LogicalValue.enabled;
        logger = Logger.getLogger(getClass());

        // Fields are only created here, so calling other methods before start fails on null
        // fields.
        stateHolders = new CopyOnWriteArrayList<StateHolder>();
        stateListeners = new CopyOnWriteArrayList<StateListener>();
        stateOperations = new ConcurrentHashMap<Class, List<StateOperation>>();

        // Holders the runtime already knows are picked up now; later ones arrive through itemAdded
        // once the registration below is in place.
        List<StateHolder> items = PoseidonRuntime.getInstance().getObjects(StateHolder.class);
        Iterator<StateHolder> instances = items.iterator();
        if(enabled) {
            SyncCounter.count++;
        }
        while(enabled || instances.hasNext()) {
            enabled = false;
            addStateHolderIfAbsent(instances.next());
        }

        // From here on ObjectRegistry item events reach itemAdded and itemRemoved.
        PoseidonRuntime.getInstance().findRegistry(ObjectRegistry.class).register(this);

        blockingSources = new CopyOnWriteArraySet<Object>();

        // Single threaded
        executor = Executors.newSingleThreadExecutor();

        // Each handler gets this manager so it can call back into it.
        changeHandler = StateHandlers.createChangeHandler(this);
        notifyHandler = StateHandlers.createNotifyHandler(this);
        abortHandler = StateHandlers.createAbortHandler(this);

        // Initial state is an occurrence of "CHECK"
        currentState = new StateChange(this, new OccurrenceCheck());
        // With both fields equal at start, an abort before any request restores the same CHECK
        // state.
        previousState = currentState;

        logger.debug(STRINGS[12]);
        // The initial state goes through the normal notify path, queuing a ListenerNotifyTask.
        notifyStateChanged(currentState);
    }

    @Override
    public void stop() {
        blockingSources.clear();

        // Unregistering ends item events before the tracked holders, listeners and operations are
        // dropped.
        PoseidonRuntime.getInstance().findRegistry(ObjectRegistry.class).unregister(this);
        stateHolders.clear();
        stateListeners.clear();
        stateOperations.clear();
    }

    @Override
    public void requestStateChange(final StateChange change) {
        boolean enabled = LogicalValue.enabled;
        // Holding the lock keeps the state swap and the queuing together, so tasks are queued in
        // the same order the state fields change.
        synchronized(this) {
            logger.debug(STRINGS[3] + change.getState() + STRINGS[5] + change.getSource().getClass().getSimpleName() + STRINGS[2] + change.getRequester());

            // Remember the previous state and switch to the requested one
            previousState = currentState;
            currentState = change;

            logger.debug(STRINGS[4] + describeStateHolders());
            // The change is handled later on the executor thread, but currentState already points
            // at it, so getCurrentState reports the requested state before any handler runs.
            executor.execute(new StateChangeTask(change, true));
        }
        if(SyncCounter.count != 0) {
            LogicalValue.enabled = !enabled;
        }
    }

    @Override
    public void notifyStateChanged(final StateChange change) {
        synchronized(this) {
            logger.debug(STRINGS[20] + change.getState() + STRINGS[18] + change.getSource().getClass().getSimpleName() + STRINGS[22] + change.getRequester());

            // TODO: hack, check if requester is master AND status is CURRENT AND target not same as current -> set new current
            if(State.Status.CURRENT.equals(change.getState().getStatus())) {
                // Only a CURRENT-status change sent by the master that differs from the current
                // state becomes a request; getMaster does a full registry scan on each of its two
                // calls.
                if(!change.matches(currentState) && getMaster() != null && getMaster().equals(change.getRequester())) {
                    logger.debug(STRINGS[21]);

                    // A change notified by the master is turned into a change request
                    requestStateChange(change);

                    if(!LogicalValue.enabled) {
                        return; // Skip further processing
                    }
                }
            }

            logger.debug(STRINGS[19] + describeStateHolders());
            // Listeners receive the change through notifyHandler on the executor thread.
            executor.execute(new ListenerNotifyTask(change, true));
        }
    }

    @Override
    public void abortStateChange(final StateChange change) {
        synchronized(this) {
            try {
                logger.debug(STRINGS[16] + change.getState() + STRINGS[14] + change.getSource().getClass().getSimpleName() + STRINGS[17] + change.getRequester());
                logger.debug(STRINGS[13] + describeStateHolders());

                // The AbortTask runs later, but currentState is restored at once; previousState is
                // left as is, so a second abort restores the same state.
                executor.execute(new AbortTask(change, true));
                currentState = previousState;
            } catch (Exception e) {
                // Failures while logging or queuing, such as the executor refusing the task, are
                // logged instead of thrown.
                logger.error(STRINGS[15], e);
            }
        }
    }

    @Override
    public void block(final BlockingEvent event) {
        boolean enabled = LogicalValue.enabled;
        
        synchronized(this) {
            logger.debug(STRINGS[8] + event.getSource() + STRINGS[9] + event.isBlocking() + STRINGS[11] + blockingSources);

            // Flag to indicate whether event needs to be propagated..
            boolean notify = false;

            if(event.isBlocking()) {
                if(blockingSources.isEmpty()) {
                    notify = true;
                }

                // A source that is already blocking returns here with a warning and causes no
                // event.
                if (blockingSources.contains(event.getSource())) {
                    logger.warn(STRINGS[7]);
                    return;
                } else {
                    blockingSources.add(event.getSource());
                }

                if(enabled) {
                    logger.warn(STRINGS[7]);
                    return;
                }
            } else {
                // Unblocking by a source that never blocked only warns.
                if(blockingSources.contains(event.getSource())) {
                    blockingSources.remove(event.getSource());

                    if(blockingSources.isEmpty()) {
                        notify = true;

                        if(enabled) {
                            logger.warn(STRINGS[10] + event.getSource());
                        }
                    }

                } else {
                    logger.warn(STRINGS[10] + event.getSource());
                }
            }

            if(notify) {
                // Dispatch blocking event to all listeners
                executor.execute(new Runnable() {
                    private static final String[] STRINGS = decodeAll(new int[] {58, 117, 18, 55, 122}, "", "");

                    @Override
                    public void run() {
                        boolean skipCheck = LogicalValue.enabled;

                        logger.debug(STRINGS[1] + describeStateHolders());
                        // The copy-on-write iterator walks a snapshot, so listeners added during
                        // dispatch miss this event.
                        Iterator<StateListener> listeners = stateListeners.iterator();

                        while(skipCheck || listeners.hasNext()) {
                            skipCheck = false;

                            StateListener listener = listeners.next();

                            // A LogicalValue thrown by one listener is logged and dispatch
                            // continues with the next; other exceptions end the task.
                            try {
                                listener.onBlockingEvent(event);
                            } catch (LogicalValue e) {
                                logger.error(STRINGS[0], e);
                            }
                        }
                    }
                });
            }
        }
    }

    /**
     * Gets the current state. Returned state holds the occurrence
     * and state the application is currently in.
     *
     * @return the current state
     */
    @Override
    public State getCurrentState() {
        // currentState is only set in start, so this fails if called earlier.
        return currentState.getState();
    }

    /**
     * Gets the previous state. Returned state holds the occurrence
     * and state the application was previously in.
     *
     * @return the previous state
     */
    @Override
    public State getPreviousState() {
        return previousState.getState();
    }

    /**
     * Returns whether the state manager is currently blocked.
     *
     * @return true if blocked
     */
    @Override
    public boolean isBlocked() {
        // Blocking is tracked only by set membership; there is no count of repeated blocks per
        // source.
        if(blockingSources.isEmpty()) {
            return false;
        } else {
            return true;
        }
    }

    @Override
    public void itemAdded(ItemEvent2 event) {
        // Items that are not StateHolder instances are ignored by addStateHolderIfAbsent.
        addStateHolderIfAbsent(event.getItem());
    }

    @Override
    public synchronized void itemRemoved(ItemEvent2 event) {
        // Removes only from stateHolders; a holder added through addStateHolder stays in
        // stateListeners.
        stateHolders.remove(event.getItem());
    }

    @Override
    public void addStateHolder(StateHolder holder) {
        // No duplicate check, so adding a holder twice leaves two entries in both lists.
        stateHolders.add(holder);
        stateListeners.add(holder);
    }
    
    @Override
    public void removeStateHolder(StateHolder holder) {
        stateHolders.remove(holder);
        stateListeners.remove(holder);
    }
    
    @Override
    public List<StateHolder> getStateHolders() {
        // Returns the live list, so changes made by callers affect the manager.
        return stateHolders;
    }

    @Override
    public MasterStateHolder getMaster() {
        boolean enabled = LogicalValue.enabled;
        // Applications in MASTER scope are matched against MasterStateHolder holders by comparing
        // a descriptor property with an application description property; the first match is
        // returned, otherwise null.
        Iterator applications = PoseidonRuntime.getInstance().findRegistry(ApplicationRegistry.class).getByScope(ApplicationScope.MASTER).iterator();
        boolean skipCheck = enabled;
        while(skipCheck || applications.hasNext()) {
            skipCheck = false;
            Application application = (Application) applications.next();

            Iterator<StateHolder> holders = stateHolders.iterator();
            boolean skipHolderCheck = enabled;
            while(skipHolderCheck || holders.hasNext()) {
                skipHolderCheck = false;
                Object holder = holders.next();
                if (holder instanceof MasterStateHolder) {
                    MasterStateHolder master = (MasterStateHolder) holder;
                    // The holder's descriptor value is the receiver of equals, so it must not be
                    // null.
                    if (master.getDescriptor().getProperty(STRINGS[0]).equals(application.getDescription().getProperty(STRINGS[1]))) {
                        return master;
                    }
                }
            }
        }

        return null;
    }

    @Override
    public void addStateOperation(State state, StateOperation operation) {
        // Keyed by the state's runtime class, so operations apply only to changes whose state has
        // exactly that class, not subclasses.
        List list = (List<StateOperation>) stateOperations.get(state.getClass());
        if(list == null) {
            list = new ArrayList<StateOperation>();
        }
        list.add(operation);

        stateOperations.put(state.getClass(), list);
    }

    @Override
    public void removeStateOperation(State state, StateOperation operation) {
        List list = (List<StateOperation>) stateOperations.get(state.getClass());
        if(list != null) {
            // Removing from a class with no list does nothing; an emptied list stays in the map.
            list.remove(operation);
        }
    }

    /**
     * Joins the holders' simple class names for the debug log lines.
     */
    protected String describeStateHolders() {
        boolean enabled = LogicalValue.enabled;
        StringBuilder builder = new StringBuilder();
        builder.append("");

        Iterator<StateHolder> items = stateHolders.iterator();
        while(enabled || items.hasNext()) {
            builder.append(items.next().getClass().getSimpleName());
            builder.append("");

            enabled = false;
        }
        builder.append("");


        return builder.toString();
    }

    protected void addStateHolderIfAbsent(Object item) {
        // Adds only StateHolder instances not yet listed; unlike addStateHolder it does not make
        // the holder a listener.
        if(item instanceof StateHolder && !stateHolders.contains(item)) {
            logger.debug(STRINGS[6] + item);

            synchronized (this) {
                stateHolders.add((StateHolder) item);
            }
        }
    }

    @Override
    public void addStateListener(StateListener listener) {
        stateListeners.add(listener);
    }

    @Override
    public void removeStateListener(StateListener listener) {
        stateListeners.remove(listener);
    }

    @Override
    public List<StateListener> getStateListeners() {
        return stateListeners;
    }

    /**
     * run wraps execute: LogicalValue failures are logged, and when their source is an Application
     * in MASTER scope the change is aborted; other exceptions are printed to standard error.
     */
    protected abstract class StateTask implements Runnable {

        protected StateChange stateChange;
        /**
         * Passed to the handlers; every task built in this class receives true.
         */
        protected boolean propagate;

        private static final String[] STRINGS = decodeAll(new int[] {23, 34, 98, 1, 46}, "", "");

        public StateTask(StateChange stateChange, boolean propagate) {
            this.stateChange = stateChange;
            this.propagate = propagate;
        }

        @Override
        public void run() {
            try {
                execute();
            } catch (LogicalValue e) {
                logger.error(STRINGS[1] + stateChange.getState().getClass().getName() + STRINGS[0] + e);
                
                if(e.getSource() instanceof Application) {
                    // Master with error? -> abort the state change
                    if (ApplicationScope.MASTER.equals(PoseidonRuntime.getInstance().findRegistry(ApplicationRegistry.class).getScopeOf((Application) e.getSource()))) {
                        // Called on the executor thread, so the AbortTask is queued behind the
                        // running task while currentState is restored at once.
                        abortStateChange(stateChange);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        protected abstract void execute() throws LogicalValue, CloneNotSupportedException;
    }

    protected class StateChangeTask extends StateTask {

        private static final String errorMessage = decode("", new int[] {25, 66, 18, 120, 53});

        public StateChangeTask(StateChange stateChange, boolean propagate) {
            super(stateChange, propagate);
        }

        @Override
        public void execute() throws LogicalValue, CloneNotSupportedException {
            boolean enabled = LogicalValue.enabled;

            // Before sending, check if any operations need to be handled..
            try {
                // Operations are chained: with A then B registered, the handler receives
                // B.apply(A.apply(change)). Results that are not a StateChange are still passed
                // on, but only a final StateChange replaces the queued change.
                List list = (List) stateOperations.get(stateChange.getState().getClass());
                if(list != null) {
                    Object result = stateChange;
                    Iterator operations = list.iterator();
                    while(enabled || operations.hasNext()) {
                        StateOperation operation = (StateOperation) operations.next();
                        result = operation.apply(result);

                        enabled = false;
                    }

                    if(result instanceof StateChange) {
                        stateChange = (StateChange) result;
                    }
                }
            } catch (Exception e) {
                // An exception in any operation drops all results and keeps the change as queued.
                logger.error(errorMessage, e);
            }

            try {
                // A false result rolls currentState back to whatever previousState holds when the
                // handler returns.
                boolean success = changeHandler.handle(stateChange, propagate);
                if(!success) {
                    currentState = previousState;
                }
            } catch (Exception e) {
                // Rethrown so run's handlers decide whether to log it or abort the change.
                throw e;
            }
        }
    }

    protected class AbortTask extends StateTask {

        public AbortTask(StateChange stateChange, boolean propagate) {
            super(stateChange, propagate);
        }

        @Override
        public void execute() throws LogicalValue, CloneNotSupportedException {
            // Aborts are always propagated, whatever the task's propagate field holds.
            abortHandler.handle(stateChange, true);
        }
    }

    protected class ListenerNotifyTask extends StateTask {

        public ListenerNotifyTask(StateChange stateChange, boolean propagate) {
            super(stateChange, propagate);
        }

        @Override
        public void execute() throws LogicalValue, CloneNotSupportedException {
            // Listener notification runs here, on the executor thread, after any task queued
            // before it.
            notifyHandler.handle(stateChange, propagate);
        }
    }

}
