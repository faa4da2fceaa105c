/*
 * Starts a PStateManagerImpl and adds holders whose changeState records the request in a queue and
 * returns a fixed answer. Aborted and notified changes go to two more queues. Requests are handled
 * off the test thread, so tests poll each queue with a five-second timeout. Notifications about
 * OccurrenceCheck, the state held before any request, are not queued, so polls return the tested
 * change.
 */
package com.nokia.em.poseidon.services.state;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/**
 * State changes requested through the state manager, handled by the holders
 * and notified to the listeners.
 */
public class PStateManagerImplTest {

    private final PStateManagerImpl manager = new PStateManagerImpl();
    private final BlockingQueue<StateChange> requested = new LinkedBlockingQueue<StateChange>();
    private final BlockingQueue<StateChange> notified = new LinkedBlockingQueue<StateChange>();
    private final BlockingQueue<StateChange> aborted = new LinkedBlockingQueue<StateChange>();

    /**
     * A bare subclass gives the tests a state type of their own to request and recognise.
     */
    private static class Running extends State {
    }

    private class Holder implements StateHolder {
        /**
         * Fixed answer from changeState: true accepts each requested change, and false refuses it.
         */
        private final boolean accept;

        Holder(boolean accept) {
            this.accept = accept;
        }

        @Override
        public boolean changeState(StateChange change) {
            requested.add(change);
            return accept;
        }

        @Override
        public void stateChangeAborted(StateChange change) {
            aborted.add(change);
        }

        @Override
        public void stateChanged(StateChange change) {
            if (!(change.getState() instanceof OccurrenceCheck)) {
                notified.add(change);
            }
        }

        @Override
        public void onBlockingEvent(BlockingEvent event) {
        }
    }

    @Before
    public void setUp() {
        manager.start();
    }

    @After
    public void tearDown() {
        manager.stop();
    }

    @Test
    public void requestedChangeIsHandledByHoldersAndNotifiedAsCurrent() throws Exception {
        Holder holder = new Holder(true);
        manager.addStateHolder(holder);
        Running running = new Running();

        // The holder itself is the change's source.
        manager.requestStateChange(new StateChange(holder, running));

        StateChange request = requested.poll(5, TimeUnit.SECONDS);
        assertTrue(request.getState() instanceof Running);
        // Inside changeState the state is REQUESTED. Once the holder accepts, listeners see it as
        // CURRENT, and the prior OccurrenceCheck becomes the previous state.
        assertEquals(State.Status.REQUESTED, request.getState().getStatus());
        StateChange done = notified.poll(5, TimeUnit.SECONDS);
        assertTrue(done.getState() instanceof Running);
        assertEquals(State.Status.CURRENT, done.getState().getStatus());
        assertEquals(running, manager.getCurrentState());
        assertTrue(manager.getPreviousState() instanceof OccurrenceCheck);
    }

    @Test
    public void refusedChangeIsAbortedAndCurrentStateRestored() throws Exception {
        manager.addStateHolder(new Holder(false));

        // The source is the test object, not a holder. The holder refuses, so ABORTED arrives
        // through both stateChangeAborted and stateChanged, and OccurrenceCheck remains current.
        manager.requestStateChange(new StateChange(this, new Running()));

        assertEquals(State.Status.ABORTED, aborted.poll(5, TimeUnit.SECONDS).getState().getStatus());
        assertEquals(State.Status.ABORTED, notified.poll(5, TimeUnit.SECONDS).getState().getStatus());
        assertTrue(manager.getCurrentState() instanceof OccurrenceCheck);
    }
}
