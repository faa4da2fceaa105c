/*
 * Gets service events with the message id, or 0 when the queue is emptied.
 */
package com.nokia.em.poseidon.services.ui.notification;

public interface NotificationListener {

	void onNotificationEvent(NotificationEvent aEvent, int aMessageId);
}
