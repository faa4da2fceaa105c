/*
 * Checks two debugging aids. The event queue's monitor thread must remove an event from its map of
 * dispatch start times once the dispatch ends, including when the handler throws. The thread
 * monitor dialog must stop its refresh timer when disposed.
 */
package com.nokia.em.poseidon.util.debugging;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.awt.AWTEvent;
import java.awt.event.ActionEvent;
import java.awt.event.InvocationEvent;

import org.junit.Test;

public class DebugEventQueueTest {

	@Test
	public void aFinishedEventIsNoLongerWatched() {
		// Uses the monitor thread of the shared queue instance, the same one dispatchEvent below
		// reports to.
		DebugEventQueue.MonitorThread monitor = (DebugEventQueue.MonitorThread) DebugEventQueue.getInstance()
				.getMonitorThread();
		AWTEvent event = new ActionEvent(this, ActionEvent.ACTION_PERFORMED, "");

		monitor.markDispatchStart(event);
		monitor.markDispatchEnd(event);

		// Reads dispatchStartTimes while synchronized on the monitor object, so the read is
		// ordered with any code that locks the monitor.
		synchronized (monitor) {
			assertTrue(monitor.dispatchStartTimes.isEmpty());
		}

		/* nor is one whose handler threw */
		AWTEvent failing = new InvocationEvent(this, new Runnable() {
			public void run() {
				throw new IllegalStateException("handler failed");
			}
		});
		try {
			// Dispatching an InvocationEvent runs its Runnable on this thread; the exception must
			// reach the caller, and the event must still be gone from the map afterwards.
			DebugEventQueue.getInstance().dispatchEvent(failing);
			fail("the handler's exception is passed on");
		} catch (IllegalStateException expected) {
		}
		synchronized (monitor) {
			assertFalse(monitor.dispatchStartTimes.containsKey(failing));
		}
	}

	@Test
	public void theThreadMonitorStopsPollingWhenClosed() {
		ThreadMonitorDialog dialog = new ThreadMonitorDialog();
		/* as showing it does; its first refresh needs the thread bean, which is looked up under a blank name */
		dialog.refreshTimer.start();

		// A Swing Timer keeps firing until it is stopped, so dispose must stop the timer started
		// above.
		dialog.dispose();
		assertFalse(dialog.refreshTimer.isRunning());
	}
}
