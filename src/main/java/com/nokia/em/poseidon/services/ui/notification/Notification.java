package com.nokia.em.poseidon.services.ui.notification;

import com.nokia.em.poseidon.services.state.ServiceState;

import java.awt.event.WindowListener;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import javax.swing.Action;
import javax.swing.Icon;

/**
 * A notification shown to the user as a dialog: title, message, content,
 * actions, and the service state it belongs to.
 */
public class Notification {

	public enum NotificationType {
		INFO, WARNING, ERROR, QUESTION
	}

	/**
	 * Shared by all notifications, so each gets a distinct id, counting from 1, even when created
	 * on several threads.
	 */
	private static final AtomicInteger idCounter = new AtomicInteger();

	private final int id = idCounter.incrementAndGet();
	private final String title;
	private final String message;
	private final Object content;
	private final ServiceState state;
	/**
	 * The array is kept as given, not copied, so later changes by the caller show through.
	 */
	private final Action[] actions;
	/**
	 * INFO until setType changes it.
	 */
	private NotificationType type = NotificationType.INFO;
	private Icon icon;

	public Notification(String title, String message, Object content, ServiceState state, Action[] actions) {
		this.title = title;
		this.message = message;
		this.content = content;
		this.state = state;
		this.actions = actions;
	}

	public int getId() {
		return id;
	}

	public String getTitle() {
		return title;
	}

	public String getMessage() {
		return message;
	}

	public Object getContent() {
		return content;
	}

	public Action[] getActions() {
		return actions;
	}

	public NotificationType getType() {
		return type;
	}

	public void setType(NotificationType type) {
		this.type = type;
	}

	public Icon getIcon() {
		return icon;
	}

	public void setIcon(Icon icon) {
		this.icon = icon;
	}

	public ServiceState getState() {
		return state;
	}

	/**
	 * @return the states the notification belongs to: its state, if any
	 */
	public List<ServiceState> getStates() {
		// Never null: an empty list when there is no state. Neither list can be changed.
		return state == null ? Collections.<ServiceState>emptyList() : Collections.singletonList(state);
	}

	/**
	 * @return the listener for the notification's dialog; a notification has
	 *         none of its own (a null listener is ignored by the window)
	 */
	public WindowListener getWindowListener() {
		return null;
	}
}
