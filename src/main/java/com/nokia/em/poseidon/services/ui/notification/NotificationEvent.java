package com.nokia.em.poseidon.services.ui.notification;

/**
 * Events sent to {@link NotificationListener}s.
 */
public enum NotificationEvent {
	/**
	 * Events about the message queue and the processing of a message.
	 */
	MESSAGE_QUEUED, MESSAGE_QUEUE_EMPTIED, MESSAGE_REMOVED_FROM_QUEUE, PROCESSING_MESSAGE, MESSAGE_PROCESSED
}
