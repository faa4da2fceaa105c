/*
 * NotificationServiceImpl calls each registered handler with every message it processes.
 */
package com.nokia.em.poseidon.services.ui.notification;

public interface MessageHandler {

	void processMessage(NotificationMessage message);
}
