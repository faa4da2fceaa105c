/*
 * Shows a question dialog with two plain actions on a separate thread, while the test thread polls
 * Window.getWindows every 50 ms until a showing JDialog appears. It then reads the initial value
 * of the dialog's JOptionPane and disposes the dialog on the event thread. Finally it joins the
 * showing thread, which lets the show call return. Actions without the default marker must leave
 * that initial value null, so no button is preselected.
 */
package com.nokia.em.poseidon.gui.common;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import java.awt.Window;
import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

import org.junit.Test;

import com.nokia.em.poseidon.RuntimeEnvironment;

public class MessageDialogsTest {

	private static Action answer(String text) {
		return new AbstractAction(text) {
			private static final long serialVersionUID = 1L;

			// Does nothing; the test closes the dialog without pressing any button.
			public void actionPerformed(ActionEvent e) {
			}
		};
	}

	@Test(timeout = 30000)
	public void actionsWithoutTheDefaultMarkerGiveNoDefaultButton() throws Exception {
		final Action[] actions = { answer("Yes"), answer("No") };
		Thread shower = new Thread(new Runnable() {
			public void run() {
				MessageDialogs.showQuestionWithActions(null, "Question", "Which answer?", null, null, actions);
			}
		});
		shower.start();
		JDialog shown = null;
		// Bounded only by the 30-second test timeout.
		while (shown == null) {
			Thread.sleep(50);
			for (Window window : Window.getWindows()) {
				if (window instanceof JDialog && window.isShowing()) {
					shown = (JDialog) window;
				}
			}
		}
		final JDialog dialog = shown;
		JOptionPane pane = RuntimeEnvironment.find(dialog, JOptionPane.class);
		assertNotNull(pane);
		// Read before disposal, while the pane still belongs to the showing dialog.
		Object initial = pane.getInitialValue();
		SwingUtilities.invokeAndWait(new Runnable() {
			public void run() {
				dialog.dispose();
			}
		});
		shower.join();
		assertNull(initial);
	}
}
