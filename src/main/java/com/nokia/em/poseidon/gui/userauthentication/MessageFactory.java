package com.nokia.em.poseidon.gui.userauthentication;

import com.nokia.em.poseidon.frameworks.i18n.LocaleNode;
import com.nokia.em.poseidon.frameworks.i18n.MessageBundleFactory;
import com.nokia.em.poseidon.gui.common.DialogHelper;
import com.nokia.em.poseidon.gui.common.MessageDialogs;
import com.nokia.widgets.balloon.Balloon;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Point;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JComponent;
import javax.swing.JLayeredPane;
import javax.swing.JRootPane;
import javax.swing.SwingUtilities;
import javax.swing.event.InternalFrameAdapter;
import javax.swing.event.InternalFrameEvent;

/**
 * Makes the messages of the credentials form: validation balloons below the
 * field in error, status messages and the confirmations of cancel and close.
 * The texts come from the message bundle of this class, keyed by the field
 * in error and by the confirmation asked.
 */
public class MessageFactory {

	private static final String CONFIRM_CANCEL_KEY = "confirmCancel";

	private static final String CONFIRM_CLOSE_KEY = "confirmClose";

	private final LocaleNode messages = MessageBundleFactory.getInstance().getBundle(getClass());

	/** The balloons shown and not yet closed. */
	private final List<Balloon> balloons = new ArrayList<Balloon>();

	/**
	 * Closes the validation balloons shown.
	 */
	public void hideMessages() {
		// Loops over a copy because dispose can run the close listener, which removes the balloon
		// from this list while the loop is running.
		for (Balloon balloon : new ArrayList<Balloon>(balloons)) {
			balloon.dispose();
		}
	}

	/**
	 * Shows a balloon below the field in error.
	 * 
	 * @return the balloon, or null if the result is valid or the field is not
	 *         in a window
	 */
	public Balloon showValidationMessage(JComponent component, AuthResult result) {
		// The root pane is null while the component is in no window; no balloon is made then.
		JRootPane rootPane = SwingUtilities.getRootPane(component);
		if (result.isValid() || rootPane == null) {
			return null;
		}
		final JLayeredPane layeredPane = rootPane.getLayeredPane();
		// The text is keyed by the enum constant name, for example "PASSWORD", so each Field needs
		// an entry in the bundle.
		final Balloon balloon = new Balloon(null, messages.getString(result.getField().name()));
		// The point (0, height) is the lower left corner of the field, converted to layered pane
		// coordinates so the balloon sits just below it.
		Point location = SwingUtilities.convertPoint(component, 0, component.getHeight(), layeredPane);
		Dimension size = balloon.getPreferredSize();
		balloon.setBounds(location.x, location.y, size.width, size.height);
		// On close the balloon leaves the list and its parent. The parent may already be null if
		// it was removed elsewhere.
		balloon.addInternalFrameListener(new InternalFrameAdapter() {
			@Override
			public void internalFrameClosed(InternalFrameEvent e) {
				balloons.remove(balloon);
				Container parent = balloon.getParent();
				if (parent != null) {
					parent.remove(balloon);
					parent.repaint();
				}
			}
		});
		// The popup layer keeps the balloon above the form's own components.
		layeredPane.add(balloon, JLayeredPane.POPUP_LAYER);
		balloons.add(balloon);
		balloon.setVisible(true);
		return balloon;
	}

	/**
	 * Shows a status message of the engine, if it has one.
	 */
	public void showStatusMessage(Component parent, String message) {
		// A null or empty message shows no dialog.
		if (message != null && message.length() > 0) {
			MessageDialogs.showMessage(parent, message, null, null, null);
		}
	}

	/**
	 * Asks whether the sending going on may be cancelled.
	 */
	public boolean confirmCancel(Component parent) {
		return confirm(parent, CONFIRM_CANCEL_KEY);
	}

	/**
	 * Asks whether the form may be closed.
	 */
	public boolean confirmClose(Component parent) {
		return confirm(parent, CONFIRM_CLOSE_KEY);
	}

	private boolean confirm(Component parent, String key) {
		// The two confirmations differ only in the bundle key of the text.
		return new DialogHelper().confirm(parent, null, messages.getString(key));
	}
}
