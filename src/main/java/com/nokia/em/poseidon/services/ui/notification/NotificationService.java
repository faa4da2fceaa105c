package com.nokia.em.poseidon.services.ui.notification;

import com.nokia.em.poseidon.plugin.service.Service;

/**
 * This service provides methods for sending and managing notification messages. Messages can be sent immediately or
 * they can be stored and sent later.
 */
public interface NotificationService extends Service {

	/**
	 * Sends given message to the registered handlers. If message processing is disabled and the message can be queued,
	 * it will be stored in message queue for later display.
	 * <p/>
	 * This method assigns a new messageId to the message if it has its messageId initially set to -1. If messageId is
	 * set to any other value the same value will be used as messageId.
	 * <p/>
	 * 
	 * NOTE: Blocking messages that do not have high priority are processed in the calling thread, other messages are
	 * processed asynchronously.
	 * 
	 * @param aMessage
	 * @return the messageId that was assigned to the message
	 */
	int sendMessage(NotificationMessage aMessage);

	/**
	 * Removes a message with given messageId from queue.
	 * 
	 * @param aMessageId
	 */
	void removeMessageFromQueue(int aMessageId);

	/**
	 * @param aMessageId
	 * @return true if given message id exists in the message queue
	 */
	boolean isMessageQueued(int aMessageId);

	/**
	 * @param aMessageId
	 * @return true if given message is currently being processed
	 */
	boolean isMessageOnScreen(int aMessageId);

	/**
	 * Processes messages queue. Message processing method tries to send messages in the same order they are in the
	 * queue. If number of messages is 0, this method does nothing.
	 * 
	 */
	void processMessageQueue();

	/**
	 * Empties the message queue. After calling this method, there will be no messages in the queue.
	 */
	void emptyMessageQueue();

	/**
	 * Adds handler for message processing.
	 * 
	 * @param aMessageHandler
	 */
	void addMessageHandler(MessageHandler aMessageHandler);

	/**
	 * Removes handler from handler chain.
	 * 
	 * @param aMessageHandler
	 */
	void removeMessageHandler(MessageHandler aMessageHandler);

	/**
	 * Adds listener which listens for notification events such as message being processed.
	 * 
	 * @param aListener
	 */
	void addListener(NotificationListener aListener);

	/**
	 * Removes listener.
	 * 
	 * @param aListener
	 */
	void removeListener(NotificationListener aListener);

	/**
	 * @return true if message processing is enabled
	 */
	boolean isMessageProcessingEnabled();

	/**
	 * Enabled/disables message processing. If messaging is disabled, messages are stored in message queue rather than
	 * being sent immediately. If messaging is enabled, new messages are processed immediately and queued messages are
	 * processed if {@link #processMessageQueue()} method is called.
	 * 
	 * @param aMessageProcessingEnabled
	 */
	void setMessageProcessingEnabled(boolean aMessageProcessingEnabled);
}
