package com.nokia.em.poseidon.services.ui.notification;

/**
 * A message sent through the {@link NotificationService}.
 */
public class NotificationMessage {

	/**
	 * Only HIGH changes how the dialog handler shows a message.
	 */
	public enum MessagePriority {
		LOW, NORMAL, HIGH
	}

	/**
	 * Flow switch read by the notification service.
	 */
	public static int mode;

	/**
	 * -1 until an id is set.
	 */
	private int messageId = -1;
	private final String title;
	private final String text;
	private final MessagePriority priority;
	private final boolean blocking;
	private final boolean queueable;

	/**
	 * @param blocking whether the sender waits until the message is processed
	 * @param queueable whether the message may wait in the queue while processing is disabled
	 */
	public NotificationMessage(String title, String text, MessagePriority priority, boolean blocking, boolean queueable) {
		this.title = title;
		this.text = text;
		this.priority = priority;
		this.blocking = blocking;
		this.queueable = queueable;
	}

	public int getMessageId() {
		return messageId;
	}

	public void setMessageId(int messageId) {
		this.messageId = messageId;
	}

	public String getTitle() {
		return title;
	}

	public String getText() {
		return text;
	}

	public MessagePriority getPriority() {
		return priority;
	}

	public boolean isBlocking() {
		return blocking;
	}

	public boolean isQueueable() {
		return queueable;
	}
}
