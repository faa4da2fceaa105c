package com.nokia.em.poseidon.services.ui.notification;

import java.awt.Component;
import java.awt.EventQueue;
import java.lang.reflect.InvocationTargetException;

import javax.swing.JOptionPane;

import org.apache.log4j.Logger;

/**
 * Shows each message to the user in a message dialog on the event dispatch
 * thread and returns when the user has closed it. High priority messages are
 * shown as warnings.
 */
public class DialogMessageHandler implements MessageHandler {

	private final Component parent;

	/**
	 * @param parent the component the dialogs are shown over, may be null
	 */
	public DialogMessageHandler(Component parent) {
		this.parent = parent;
	}

	@Override
	public void processMessage(final NotificationMessage message) {
		Runnable show = new Runnable() {
			@Override
			public void run() {
				// Only HIGH priority shows as a warning. LOW and NORMAL show as information.
				int type = message.getPriority() == NotificationMessage.MessagePriority.HIGH
						? JOptionPane.WARNING_MESSAGE : JOptionPane.INFORMATION_MESSAGE;
				JOptionPane.showMessageDialog(parent, message.getText(), message.getTitle(), type);
			}
		};
		// On the event thread the dialog is shown directly, since invokeAndWait cannot be called
		// there.
		if (EventQueue.isDispatchThread()) {
			show.run();
			return;
		}
		try {
			// The modal dialog blocks, so this returns only after the user closes it.
			EventQueue.invokeAndWait(show);
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
		} catch (InvocationTargetException e) {
			// A failure while showing the dialog is logged and not passed on to the sender.
			Logger.getLogger(getClass()).error(e.getMessage(), e.getCause());
		}
	}
}
