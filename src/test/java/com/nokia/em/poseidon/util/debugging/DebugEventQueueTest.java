package com.nokia.em.poseidon.util.debugging;

import static org.junit.Assert.assertTrue;

import java.awt.AWTEvent;
import java.awt.event.ActionEvent;

import org.junit.Test;

public class DebugEventQueueTest {

	@Test
	public void aFinishedEventIsNoLongerWatched() {
		DebugEventQueue.MonitorThread monitor = (DebugEventQueue.MonitorThread) DebugEventQueue.getInstance()
				.getMonitorThread();
		AWTEvent event = new ActionEvent(this, ActionEvent.ACTION_PERFORMED, "");

		monitor.markDispatchStart(event);
		monitor.markDispatchEnd(event);

		synchronized (monitor) {
			assertTrue(monitor.dispatchStartTimes.isEmpty());
		}
	}
}
