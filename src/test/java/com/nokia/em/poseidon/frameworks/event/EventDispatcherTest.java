/*
 * Checks how EventDispatcher routes events sent with sendSynchronousEvent to its processors. Each
 * processor passes its own event-class and source-class filters to ClassFilterProcessor, and
 * WILDCARD matches any class. The tests also check that adding a processor without a source filter
 * is refused.
 */
package com.nokia.em.poseidon.frameworks.event;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.EventObject;
import java.util.List;

import org.junit.Test;

public class EventDispatcherTest {

	/**
	 * Two unrelated EventObject subclasses, so that filtering by event class can be told apart.
	 */
	static class PingEvent extends EventObject {
		PingEvent(Object source) {
			super(source);
		}
	}

	static class PongEvent extends EventObject {
		PongEvent(Object source) {
			super(source);
		}
	}

	/**
	 * Keeps every event it is handed, in order. Only the filters passed to the super constructor
	 * decide which events get this far.
	 */
	static class Recorder extends ClassFilterProcessor {
		final List<EventObject> received = new ArrayList<EventObject>();

		Recorder(Class<?>[] events, Class<?>[] sources) {
			super(events, sources);
		}

		public void processEvent(EventObject event) {
			received.add(event);
		}
	}

	@Test
	public void eventReachesOnlyTheListenerFilteringItsClass() {
		EventDispatcher dispatcher = new EventDispatcher();
		Recorder pings = new Recorder(new Class<?>[] { PingEvent.class }, new Class<?>[] { ClassFilterProcessor.WILDCARD });
		Recorder pongs = new Recorder(new Class<?>[] { PongEvent.class }, new Class<?>[] { ClassFilterProcessor.WILDCARD });
		dispatcher.addProcessor(pings);
		dispatcher.addProcessor(pongs);

		PingEvent ping = new PingEvent("source");
		// The assertions that follow rely on delivery having finished by the time
		// sendSynchronousEvent returns.
		dispatcher.sendSynchronousEvent(ping);

		assertEquals(1, pings.received.size());
		assertEquals(ping, pings.received.get(0));
		assertTrue(pongs.received.isEmpty());
	}

	@Test
	public void sourceFilterRejectsOtherSources() {
		EventDispatcher dispatcher = new EventDispatcher();
		Recorder fromStrings = new Recorder(new Class<?>[] { ClassFilterProcessor.WILDCARD }, new Class<?>[] { String.class });
		dispatcher.addProcessor(fromStrings);

		// The Integer source fails the String source filter, while the PongEvent below passes
		// because its source is a String and every event class is accepted.
		dispatcher.sendSynchronousEvent(new PingEvent(Integer.valueOf(1)));
		dispatcher.sendSynchronousEvent(new PongEvent("text"));

		assertEquals(1, fromStrings.received.size());
		assertTrue(fromStrings.received.get(0) instanceof PongEvent);
	}

	@Test(expected = IllegalArgumentException.class)
	public void processorWithoutSourceFilterIsRefused() {
		// A null sources array makes addProcessor throw IllegalArgumentException.
		new EventDispatcher().addProcessor(new Recorder(new Class<?>[] { PingEvent.class }, null));
	}
}
