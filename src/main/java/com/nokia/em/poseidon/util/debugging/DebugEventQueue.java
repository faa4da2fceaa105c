/*
 * Wraps AWT event dispatch so that each event's start time is recorded before dispatch and cleared
 * afterwards, and a background monitor thread measures how long events take. An event whose
 * dispatch lasts at least the threshold is added to a slow-event set. This happens either when its
 * dispatch ends or, while it is still running, on the monitor's 200 ms poll. When a thread
 * management bean is available, each slow event also captures a thread matched by name prefix,
 * notifies the secondary listeners and prints any monitor-deadlocked threads. The dispatch thread
 * and the poller share the start-time map under the monitor's own lock.
 */
package com.nokia.em.poseidon.util.debugging;

import java.awt.AWTEvent;
import java.awt.EventQueue;
import java.lang.management.ManagementFactory;
import java.lang.management.ThreadInfo;
import java.lang.management.ThreadMXBean;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.management.MBeanServer;
import javax.management.ObjectName;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * An event queue that monitors the execution time of dispatched events,
 * recording slow events for debugging purposes. Registered listeners can be
 * notified of state changes.
 */
public final class DebugEventQueue extends EventQueue {

	/**
	 * Lazily created single instance; the private constructor makes getInstance the only way to
	 * obtain one.
	 */
	private static DebugEventQueue instance;

	public static DebugEventQueue getInstance() {
		if (instance == null) {
			instance = new DebugEventQueue();
		}
		return instance;
	}

	private DebugEventQueue() {
		// The 500 ms threshold is stored in a static field, so the getters on any instance read
		// the most recently started monitor.
		monitorThread = new MonitorThread(500);
		monitorThread.start();
	}

	//
	// Internal implementation
	//

	@Override
	protected void dispatchEvent(AWTEvent event) {
		// notify monitor
		monitorThread.markDispatchStart(event);

		// The finally block removes the start time even when dispatch throws; otherwise the entry
		// would stay in the map and the poller would keep reporting it.
		try {
			// dispatch event
			super.dispatchEvent(event);
		} finally {
			// notify monitor
			monitorThread.markDispatchEnd(event);
		}
	}

	//
	// Access to event statistics
	//

	private static MonitorThread monitorThread;

	/**
	 * Inner class, so its call to fireSecondaryStateChanged reaches the enclosing queue's
	 * listeners.
	 */
	protected class MonitorThread extends Thread {

		/**
		 * Milliseconds, compared with >=, so an event taking exactly 500 ms counts as slow.
		 */
		protected long threshold;

		/**
		 * Holds an entry only between markDispatchStart and markDispatchEnd for that event.
		 */
		protected Map<AWTEvent, Long> dispatchStartTimes;

		/**
		 * EventTiming does not override equals, so each record is distinct; the linked set keeps
		 * insertion order.
		 */
		protected Set<EventTiming> slowEvents;

		protected Set<EventTiming> eventRecords;

		/**
		 * Stays null if the lookup throws or no bean name matches, which checkSlowEvent tests
		 * before use.
		 */
		protected ThreadMXBean threadMXBean;

		private static final String[] lookupStrings;

		// XOR-decoded string table
		static {
			String[] encoded = { "", "", "", "", "", "" };
			String[] decoded = new String[encoded.length];
			// Each character is XORed with a mask chosen by its position modulo 5, so the masks
			// repeat every five characters; results are interned.
			for (int index = 0; index < encoded.length; index++) {
				char[] chars = encoded[index].toCharArray();
				for (int pos = 0; pos < chars.length; pos++) {
					int mask;
					switch (pos % 5) {
					case 0:
						mask = 20;
						break;
					case 1:
						mask = 55;
						break;
					case 2:
						mask = 30;
						break;
					case 3:
						mask = 3;
						break;
					default:
						mask = 28;
						break;
					}
					chars[pos] = (char) (chars[pos] ^ mask);
				}
				decoded[index] = new String(chars).intern();
			}
			lookupStrings = decoded;
		}

		public MonitorThread(long threshold) {
			setName(lookupStrings[1]);
			this.threshold = threshold;
			dispatchStartTimes = new HashMap<AWTEvent, Long>();
			slowEvents = new LinkedHashSet<EventTiming>();
			eventRecords = new LinkedHashSet<EventTiming>();
			try {
				MBeanServer platformMBeanServer = ManagementFactory.getPlatformMBeanServer();
				// Entry 0 serves as the query pattern; for every matching name a proxy is made and
				// monitoring enabled, and the last one is kept.
				Set<ObjectName> threadMXBeanNames = platformMBeanServer.queryNames(new ObjectName(lookupStrings[0]), null);
				for (ObjectName threadMXBeanName : threadMXBeanNames) {
					threadMXBean = ManagementFactory.newPlatformMXBeanProxy(platformMBeanServer, threadMXBeanName.toString(), ThreadMXBean.class);
					threadMXBean.setThreadContentionMonitoringEnabled(true);
					threadMXBean.setThreadCpuTimeEnabled(true);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		/**
		 * Synchronized on the monitor, the same lock run holds while iterating, so the map is
		 * never changed mid-scan.
		 */
		public synchronized void markDispatchStart(AWTEvent event) {
			dispatchStartTimes.put(event, System.currentTimeMillis());
		}

		public synchronized void markDispatchEnd(AWTEvent event) {
			// The check runs before removal and unboxes the stored start time.
			checkSlowEvent(event, System.currentTimeMillis(), dispatchStartTimes.get(event));
			dispatchStartTimes.remove(event);
		}

		private void checkSlowEvent(AWTEvent event, long currentTime, long startTime) {
			// For example, a start of 1000 and a current time of 1650 give 650 ≥ 500, so a record
			// is made; at 1400 it gives 400 and nothing happens.
			long duration = currentTime - startTime;
			if (duration >= threshold) {
				EventTiming eventTiming = new EventTiming();
				slowEvents.add(eventTiming);
				eventTiming.event = event;
				eventTiming.duration = duration;
				if (threadMXBean != null) {
					// record a matching thread and notify secondary listeners
					for (long threadId : threadMXBean.getAllThreadIds()) {
						ThreadInfo threadInfo = threadMXBean.getThreadInfo(threadId, Integer.MAX_VALUE);
						if (threadInfo != null && threadInfo.getThreadName().startsWith(lookupStrings[5])) {
							eventTiming.eventThreadInfo = threadInfo;
							fireSecondaryStateChanged();
						}
					}

					// print deadlocked threads with their stack traces
					long[] deadlockedThreadIds = threadMXBean.findMonitorDeadlockedThreads();
					// The method returns null when no threads are deadlocked, so both cases are
					// checked.
					if (deadlockedThreadIds != null && deadlockedThreadIds.length > 0) {
						System.out.println(lookupStrings[4]);
						for (long threadId : deadlockedThreadIds) {
							ThreadInfo threadInfo = threadMXBean.getThreadInfo(threadId, Integer.MAX_VALUE);
							System.out.println(threadInfo.getThreadName() + lookupStrings[3] + threadInfo.getThreadState());
							for (StackTraceElement element : threadInfo.getStackTrace()) {
								System.out.println("\t" + element.getClassName() + "" + element.getMethodName()
										+ lookupStrings[2] + element.getLineNumber() + "");
							}
						}
					}
				}
			}
		}

		@Override
		public void run() {
			// Loops for the life of the thread; an interrupt only cuts one sleep short.
			while (true) {
				long currentTime = System.currentTimeMillis();
				synchronized (this) {
					Iterator<Map.Entry<AWTEvent, Long>> iter = dispatchStartTimes.entrySet().iterator();
					while (iter.hasNext()) {
						Map.Entry<AWTEvent, Long> entry = iter.next();
						AWTEvent ev = entry.getKey();
						// only events whose dispatch has not finished are kept
						checkSlowEvent(ev, currentTime, entry.getValue());
					}
				}
				try {
					sleep(200);
				} catch (InterruptedException e) {
				}
			}
		}

	}

	/**
	 * Backed by a HashSet, so adding the same listener twice returns false and keeps one copy, and
	 * notification order is unspecified.
	 */
	public boolean addChangeListener(ChangeListener listener) {
		return changeListeners.add(listener);
	}

	public boolean addSecondaryChangeListener(ChangeListener listener) {
		return secondaryChangeListeners.add(listener);
	}

	public boolean removeChangeListener(ChangeListener listener) {
		return changeListeners.remove(listener);
	}

	public boolean removeSecondaryChangeListener(ChangeListener listener) {
		return secondaryChangeListeners.remove(listener);
	}

	private Set<ChangeListener> changeListeners = new HashSet<ChangeListener>();

	private Set<ChangeListener> secondaryChangeListeners = new HashSet<ChangeListener>();

	/**
	 * Called from checkSlowEvent with the monitor lock held, on either the dispatch thread or the
	 * monitor thread, so listeners may run off the dispatch thread.
	 */
	public void fireSecondaryStateChanged() {
		ChangeEvent event = new ChangeEvent(this);
		for (ChangeListener listener : secondaryChangeListeners) {
			listener.stateChanged(event);
		}
	}

	public void fireStateChanged() {
		ChangeEvent event = new ChangeEvent(this);
		for (ChangeListener listener : changeListeners) {
			listener.stateChanged(event);
		}
	}

	public Thread getMonitorThread() {
		return monitorThread;
	}

	//
	// Slow event records
	//

	public static class EventTiming {

		public AWTEvent event;

		public long duration;

		public ThreadInfo eventThreadInfo;
	}

	public Set<EventTiming> getSlowEvents() {
		// Returns the monitor's live set, not a copy, so later records appear in it.
		return monitorThread.slowEvents;
	}

	public List<ThreadInfo> getAllThreadInfo() {
		List<ThreadInfo> threadInfoList = new LinkedList<ThreadInfo>();
		ThreadMXBean threadMXBean = monitorThread.threadMXBean;
		// Needs a non-null bean; an entry can be null for a thread that ended between the two
		// calls.
		for (long threadId : threadMXBean.getAllThreadIds()) {
			threadInfoList.add(threadMXBean.getThreadInfo(threadId, Integer.MAX_VALUE));
		}
		return threadInfoList;
	}
}
