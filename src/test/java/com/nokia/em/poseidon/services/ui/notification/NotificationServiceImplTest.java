/*
 * Checks NotificationServiceImpl delivery. Messages sent while processing is disabled wait in a
 * queue and reach the handler in send order once processing is enabled again and the queue is
 * processed. A message whose last constructor flag is false is handled at once: in the sending
 * thread at normal priority, on another thread at high priority. Each test starts the service with
 * one recording handler and one recording listener and stops it afterwards.
 */
package com.nokia.em.poseidon.services.ui.notification;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.nokia.em.poseidon.services.ui.notification.NotificationMessage.MessagePriority;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/**
 * Messages queued while processing is off and delivered to the handlers, by
 * priority in the caller's thread or on the pool.
 */
public class NotificationServiceImplTest {

	private final NotificationServiceImpl service = new NotificationServiceImpl();
	/**
	 * Blocking queues, because the handler may run on a thread other than the test's; the high
	 * priority case waits on them with a timeout.
	 */
	private final BlockingQueue<NotificationMessage> handled = new LinkedBlockingQueue<NotificationMessage>();
	private final BlockingQueue<Thread> handlerThreads = new LinkedBlockingQueue<Thread>();
	private final List<NotificationEvent> events = new ArrayList<NotificationEvent>();

	@Before
	public void setUp() {
		service.start();
		service.addMessageHandler(new MessageHandler() {
			@Override
			public void processMessage(NotificationMessage message) {
				handled.add(message);
				handlerThreads.add(Thread.currentThread());
			}
		});
		service.addListener(new NotificationListener() {
			@Override
			public void onNotificationEvent(NotificationEvent event, int messageId) {
				// Synchronized because listener calls may come from a thread other than the one
				// that reads the list.
				synchronized (events) {
					events.add(event);
				}
			}
		});
	}

	@After
	public void tearDown() {
		service.stop();
	}

	@Test
	public void queuedMessagesAreDeliveredInOrderWhenProcessingResumes() {
		service.setMessageProcessingEnabled(false);
		NotificationMessage low = new NotificationMessage("", "", MessagePriority.LOW, true, true);
		NotificationMessage normal = new NotificationMessage("", "", MessagePriority.NORMAL, true, true);
		int lowId = service.sendMessage(low);
		service.sendMessage(normal);

		assertTrue(service.isMessageQueued(lowId));
		assertTrue(handled.isEmpty());

		service.setMessageProcessingEnabled(true);
		// Enabling processing is not relied on to deliver by itself; processMessageQueue drains
		// the queue. The test expects low before normal, that is send order and not priority
		// order.
		service.processMessageQueue();

		assertSame(low, handled.poll());
		assertSame(normal, handled.poll());
		assertFalse(service.isMessageQueued(lowId));
		assertFalse(service.isMessageOnScreen(lowId));
		// Only the first and last events are checked: the first send raises MESSAGE_QUEUED, and
		// the last handled message ends with MESSAGE_PROCESSED.
		assertEquals(NotificationEvent.MESSAGE_QUEUED, events.get(0));
		assertEquals(NotificationEvent.MESSAGE_PROCESSED, events.get(events.size() - 1));
	}

	@Test
	public void blockingMessageIsHandledInCallerThreadUnlessHighPriority() throws Exception {
		NotificationMessage normal = new NotificationMessage("", "", MessagePriority.NORMAL, true, false);
		service.sendMessage(normal);
		assertSame(normal, handled.poll());
		assertSame(Thread.currentThread(), handlerThreads.poll());

		NotificationMessage high = new NotificationMessage("", "", MessagePriority.HIGH, true, false);
		service.sendMessage(high);
		// The high priority message is handled on another thread and may arrive after sendMessage
		// returns. A plain poll could then return null, so this one waits up to five seconds.
		assertSame(high, handled.poll(5, TimeUnit.SECONDS));
		assertNotSame(Thread.currentThread(), handlerThreads.poll(5, TimeUnit.SECONDS));
	}
}
