/*
 * Runs notification messages through handlers and tells listeners at each step. sendMessage gives
 * a message an id if it has none and drops it if that id is already queued or on screen. Otherwise
 * it queues the message when processing is off and the message is queueable, runs it on the
 * ThreadPool when it is non-blocking or HIGH priority, or else runs it in the caller's thread.
 * Every run goes through MessageProcessor, which marks the message on screen, notifies listeners,
 * passes it to the handlers and clears the mark. start must run first, since it creates every
 * collection, the logger and the counter.
 */
package com.nokia.em.poseidon.services.ui.notification;

import com.nokia.em.poseidon.util.concurrency.ThreadPool;

import java.util.Iterator;
import java.util.List;
import java.util.Queue;
import java.util.Set;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CopyOnWriteArraySet;
import java.util.concurrent.atomic.AtomicInteger;

import org.apache.log4j.Logger;

public class NotificationServiceImpl implements NotificationService {

	/**
	 * The first generated id is 100001, because sendMessage uses incrementAndGet.
	 */
	protected static final int MESSAGE_ID_START = 100000;

	/**
	 * sendMessage locks this object while it checks for duplicates and decides where a message
	 * goes.
	 */
	protected Queue<NotificationMessage> messageQueue;
	protected List<MessageHandler> messageHandlers;
	/**
	 * A set, so a listener registered twice is still called once per event.
	 */
	protected Set<NotificationListener> listeners;
	protected Logger logger;

	protected AtomicInteger messageIdCounter;

	// Messages that are currently being processed
	protected List<NotificationMessage> messagesOnScreen;
	/**
	 * True after start; while false, queueable messages are stored and processMessageQueue stops
	 * draining.
	 */
	protected boolean messageProcessingEnabled;

	/**
	 * Linear scan comparing ids, the same test as isMessageQueued.
	 */
	protected boolean containsQueuedId(
			int messageId) {

		int mode = NotificationMessage.mode;
		Iterator<NotificationMessage> iterator = messageQueue.iterator();
		// with a non-zero mode the first element is taken without checking hasNext()
		boolean checkNext = (mode == 0);
		while (!checkNext || iterator.hasNext()) {
			checkNext = true;
			if (messageId == iterator.next().getMessageId()) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Handlers run one after another in the calling thread and in the order they were added; an
	 * exception from one skips the rest.
	 */
	protected void notifyHandlers(
			NotificationMessage message) {

		int mode = NotificationMessage.mode;
		logger.debug(decodedStrings[2] + message);
		Iterator<MessageHandler> iterator = messageHandlers.iterator();
		// with a non-zero mode the first element is taken without checking hasNext()
		boolean checkNext = (mode == 0);
		while (!checkNext || iterator.hasNext()) {
			checkNext = true;
			iterator.next().processMessage(message);
		}
	}

	/**
	 * A null message is ignored; otherwise it goes to the tail and listeners get MESSAGE_QUEUED
	 * with its id.
	 */
	protected void enqueueMessage(
			NotificationMessage message) {

		if (message != null) {
			messageQueue.offer(message);
			logger.debug(decodedStrings[4] + message);
			notifyListeners(NotificationEvent.MESSAGE_QUEUED, message.getMessageId());
		}
	}

	/**
	 * Listeners run in the calling thread, which is a pool thread for messages sent
	 * asynchronously.
	 */
	protected void notifyListeners(
			NotificationEvent event,
			int messageId) {

		int mode = NotificationMessage.mode;
		Iterator<NotificationListener> iterator = listeners.iterator();
		// with a non-zero mode the first element is taken without checking hasNext()
		boolean checkNext = (mode == 0);
		while (!checkNext || iterator.hasNext()) {
			checkNext = true;
			iterator.next().onNotificationEvent(event, messageId);
		}
	}

	/**
	 * Calling this again throws away queued messages, handlers and listeners, and restarts ids
	 * from 100001.
	 */
	@Override
	public void start() {

		messageQueue = new ConcurrentLinkedQueue<NotificationMessage>();
		logger = Logger.getLogger(this.getClass());
		messageIdCounter = new AtomicInteger(MESSAGE_ID_START);
		messageHandlers = new CopyOnWriteArrayList<MessageHandler>();
		listeners = new CopyOnWriteArraySet<NotificationListener>();
		messagesOnScreen = new CopyOnWriteArrayList<NotificationMessage>();
		messageProcessingEnabled = true;
		logger.debug(decodedStrings[10]);
	}

	/**
	 * Leaves the id counter and the enabled flag as they are; only start resets them.
	 */
	@Override
	public void stop() {

		messageQueue.clear();
		messageHandlers.clear();
		listeners.clear();
		messagesOnScreen.clear();
		logger.debug(decodedStrings[1]);
	}

	@Override
	public int sendMessage(
			NotificationMessage message) {

		int messageId =
				message.getMessageId();
		// An id of -1 asks for a new one; on a fresh service the first two such messages get
		// 100001 and 100002, while any other id is kept as given.
		if (messageId == -1) {
			messageId = messageIdCounter.incrementAndGet();
			message.setMessageId(messageId);
		}

		synchronized (messageQueue) {

			// The id is still returned when a duplicate is dropped, so callers cannot tell it
			// apart from an accepted send.
			if (containsQueuedId(messageId) || isMessageOnScreen(messageId)) {

				logger.debug(decodedStrings[6]);
				return messageId;
			}

			// A message that is not queueable falls through and is processed even while processing
			// is off.
			if (!messageProcessingEnabled && message.isQueueable()) {

				enqueueMessage(message);
				logger.debug(decodedStrings[5]);
				return messageId;

			} else if ((!message.isBlocking()) || (message
					.getPriority() ==
					NotificationMessage.MessagePriority.HIGH)) {

				// The MessageProcessor constructor runs inside the lock and marks the message on
				// screen, so a concurrent send with the same id is dropped before the pool thread
				// starts.
				Logger.getLogger(getClass())
						.debug(decodedStrings[7] + message);
				ThreadPool.getInstance()
						.execute(new MessageProcessor(message));
				return messageId;

			} else {

				// Marked under the lock, while the handlers below run after the lock is released.
				messagesOnScreen.add(message);
			}
		} /* synchronized */

		Logger.getLogger(getClass())
				.debug(decodedStrings[8] + message);
		// The constructor adds the message to messagesOnScreen a second time; run removes one copy
		// and the next block removes the other.
		new MessageProcessor(message).run();
		synchronized (messageQueue) {
			messagesOnScreen.remove(message);
		}
		return messageId;
	}

	@Override
	public void processMessageQueue() {

		int mode = NotificationMessage.mode;
		logger.debug(decodedStrings[3] +
				messageQueue.size());
		// with a non-zero mode the first message is sent without checking the queue
		boolean checkNext = (mode == 0);
		// The enabled flag is read before each message, so a handler that turns processing off
		// stops the drain.
		while (!checkNext || ((messageQueue.peek() != null) && (messageProcessingEnabled))) {
			checkNext = true;
			// poll has already taken the message out, so containsQueuedId does not drop it, and
			// its existing id is kept.
			sendMessage(messageQueue.poll());
		}
	}

	@Override
	public void emptyMessageQueue() {

		int mode = NotificationMessage.mode;
		Iterator<NotificationMessage> iterator = messageQueue.iterator();
		// with a non-zero mode the first element is taken without checking hasNext()
		boolean checkNext = (mode == 0);
		while (!checkNext || iterator.hasNext()) {
			checkNext = true;
			// The iterator of a ConcurrentLinkedQueue tolerates removal, and each removal sends
			// its own MESSAGE_REMOVED_FROM_QUEUE before the one MESSAGE_QUEUE_EMPTIED event.
			removeMessageFromQueue(iterator.next().getMessageId());
		}
		logger.debug(decodedStrings[9]);
		notifyListeners(NotificationEvent.MESSAGE_QUEUE_EMPTIED, 0);
	}

	@Override
	public void removeMessageFromQueue(
			int aMessageId) {

		int mode = NotificationMessage.mode;
		Iterator<NotificationMessage> iterator = messageQueue.iterator();
		// with a non-zero mode the first element is taken without checking hasNext()
		boolean checkNext = (mode == 0);
		while (!checkNext || iterator.hasNext()) {
			checkNext = true;
			NotificationMessage message = iterator.next();

			// Every queued message with this id is removed, each with its own event; an id that is
			// not queued changes nothing.
			if (message.getMessageId() == aMessageId) {

				messageQueue.remove(message);
				logger.debug(decodedStrings[0] +
						aMessageId);
				notifyListeners(NotificationEvent.MESSAGE_REMOVED_FROM_QUEUE, aMessageId);
			}
		}
	}

	@Override
	public void addMessageHandler(
			MessageHandler aMessageHandler) {

		messageHandlers.add(aMessageHandler);
	}

	@Override
	public void removeMessageHandler(
			MessageHandler aMessageHandler) {

		messageHandlers.remove(aMessageHandler);
	}

	@Override
	public void addListener(
			NotificationListener aListener) {

		if (!listeners.contains(aListener)) {
			listeners.add(aListener);
		}
	}

	@Override
	public void removeListener(
			NotificationListener aListener) {

		listeners.remove(aListener);
	}

	@Override
	public boolean isMessageQueued(
			int aMessageId) {

		int mode = NotificationMessage.mode;
		Iterator<NotificationMessage> iterator = messageQueue.iterator();
		// with a non-zero mode the first element is taken without checking hasNext()
		boolean checkNext = (mode == 0);
		while (!checkNext || iterator.hasNext()) {
			checkNext = true;
			if (iterator.next().getMessageId() == aMessageId) {
				return true;
			}
		}
		return false;
	}

	@Override
	public boolean isMessageOnScreen(
			int messageId) {

		int mode = NotificationMessage.mode;
		Iterator<NotificationMessage> iterator = messagesOnScreen.iterator();
		// with a non-zero mode the first element is taken without checking hasNext()
		boolean checkNext = (mode == 0);
		while (!checkNext || iterator.hasNext()) {
			checkNext = true;
			if (messageId == iterator.next().getMessageId()) {
				return true;
			}
		}
		return false;
	}

	@Override
	public boolean isMessageProcessingEnabled() {
		return messageProcessingEnabled;
	}

	@Override
	public void setMessageProcessingEnabled(
			boolean aMessageProcessingEnabled) {

		messageProcessingEnabled = aMessageProcessingEnabled;
	}

	/**
	 * Creating the processor already counts the message as on screen, so a message waiting in the
	 * ThreadPool blocks duplicates.
	 */
	class MessageProcessor implements Runnable {

		protected NotificationMessage message;

		MessageProcessor(
				NotificationMessage aMessage) {

			message = aMessage;
			messagesOnScreen.add(message);
		}

		@Override
		public void run() {

			notifyListeners(NotificationEvent.PROCESSING_MESSAGE, message.getMessageId());
			notifyHandlers(message);
			notifyListeners(NotificationEvent.MESSAGE_PROCESSED, message.getMessageId());
			// Skipped if a listener or handler throws, which leaves the message counted as on
			// screen.
			messagesOnScreen.remove(message);
		}
	}

	/**
	 * Log message prefixes, read by index 0 to 10 and built once when the class loads.
	 */
	private static final String[] decodedStrings;

	static {
		// Each pass XORs the current string's characters with a key picked by position modulo 5,
		// interns the result and stores it. The switch then moves to the next slot: the start
		// state -1 fills slot 0, states 0 to 8 fill slots 1 to 9, and state 9 fills slot 10 and
		// leaves the loop.
		String[] strings = new String[11];
		String[] tempStrings = strings;
		int currentIndex = 0;
		String currentString = "";
		int currentStringIndex = -1;

		decoding:
		while (true) {
			char[] chars = currentString.toCharArray();
			int length = chars.length;
			int i = 0;
			while (length > i) {
				int key;
				switch (i % 5) {
					case 0:
						key = 45;
						break;
					case 1:
						key = 75;
						break;
					case 2:
						key = 48;
						break;
					case 3:
						key = 86;
						break;
					default:
						key = 1;
				}
				chars[i] = (char) (chars[i] ^ key);
				i++;
			}

			String decoded = new String(chars).intern();
			switch (currentStringIndex) {
				case 0:
					tempStrings[currentIndex] = decoded;
					tempStrings = strings;
					currentIndex = 2;
					currentString = "";
					currentStringIndex = 1;
					break;
				case 1:
					tempStrings[currentIndex] = decoded;
					tempStrings = strings;
					currentIndex = 3;
					currentString = "";
					currentStringIndex = 2;
					break;
				case 2:
					tempStrings[currentIndex] = decoded;
					tempStrings = strings;
					currentIndex = 4;
					currentString = "";
					currentStringIndex = 3;
					break;
				case 3:
					tempStrings[currentIndex] = decoded;
					tempStrings = strings;
					currentIndex = 5;
					currentString = "";
					currentStringIndex = 4;
					break;
				case 4:
					tempStrings[currentIndex] = decoded;
					tempStrings = strings;
					currentIndex = 6;
					currentString = "";
					currentStringIndex = 5;
					break;
				case 5:
					tempStrings[currentIndex] = decoded;
					tempStrings = strings;
					currentIndex = 7;
					currentString = "";
					currentStringIndex = 6;
					break;
				case 6:
					tempStrings[currentIndex] = decoded;
					tempStrings = strings;
					currentIndex = 8;
					currentString = "";
					currentStringIndex = 7;
					break;
				case 7:
					tempStrings[currentIndex] = decoded;
					tempStrings = strings;
					currentIndex = 9;
					currentString = "";
					currentStringIndex = 8;
					break;
				case 8:
					tempStrings[currentIndex] = decoded;
					tempStrings = strings;
					currentIndex = 10;
					currentString = "";
					currentStringIndex = 9;
					break;
				case 9:
					tempStrings[currentIndex] = decoded;
					break decoding;
				default:
					tempStrings[currentIndex] = decoded;
					tempStrings = strings;
					currentIndex = 1;
					currentString = "";
					currentStringIndex = 0;
					break;
			}
		}
		decodedStrings = strings;
	}
}
