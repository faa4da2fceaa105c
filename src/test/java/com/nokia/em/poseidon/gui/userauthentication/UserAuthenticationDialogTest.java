/*
 * Starts the program, runs the sixth demo action on the event thread to open the sign-in dialog,
 * and then picks the showing UserAuthenticationDialog out of all windows. For each answer,
 * closeAndAnswer sends a window-closing event and presses a button on the question that follows.
 * After No the dialog must still show, and after Yes it must be hidden and disposed.
 */
package com.nokia.em.poseidon.gui.userauthentication;

import static com.nokia.em.poseidon.RuntimeEnvironment.find;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.nokia.em.poseidon.PoseidonMain;
import com.nokia.em.poseidon.RuntimeEnvironment;
import com.nokia.em.poseidon.demos.components.actions.SixthDemoAction;

import java.awt.Window;
import java.awt.event.WindowEvent;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;

import org.junit.After;
import org.junit.Test;

/**
 * Closing the sign-in dialog's window asks the form first, and the dialog
 * closes only when the user allows it.
 */
public class UserAuthenticationDialogTest {

	private PoseidonMain main;

	@After
	public void tearDown() {
		RuntimeEnvironment.stopProgram(main);
	}

	@Test
	public void closingTheWindowClosesOnlyWhenTheUserConfirms() throws Exception {
		main = RuntimeEnvironment.startProgram();
		// invokeAndWait runs the action on the event dispatch thread and returns only after it
		// does, so the window search below sees the dialog.
		SwingUtilities.invokeAndWait(new Runnable() {
			public void run() {
				new SixthDemoAction().performAction(null);
			}
		});
		UserAuthenticationDialog dialog = null;
		// If several authentication dialogs are showing, the last one in getWindows order is kept.
		for (Window window : Window.getWindows()) {
			if (window instanceof UserAuthenticationDialog && window.isShowing()) {
				dialog = (UserAuthenticationDialog) window;
			}
		}
		assertNotNull(dialog);

		closeAndAnswer(dialog, "OptionPane.noButtonText");
		assertTrue(dialog.isShowing());

		closeAndAnswer(dialog, "OptionPane.yesButtonText");
		assertFalse(dialog.isShowing());
		assertTrue(dialog.isDisposed());
	}

	/** Sends the window-closing event, then presses the given button of the question that it asks. */
	private static void closeAndAnswer(final UserAuthenticationDialog dialog, String answerKey) throws Exception {
		// invokeLater keeps the test thread free. If the closing handler shows a modal question,
		// dispatchEvent blocks on the event thread until the test finds and presses the answer.
		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				dialog.dispatchEvent(new WindowEvent(dialog, WindowEvent.WINDOW_CLOSING));
			}
		});
		// The button text comes from the look-and-feel default under the same key the option pane
		// reads, so the match holds in any locale.
		String answer = UIManager.getString(answerKey);
		// Polls up to 100 times at 50 ms, about five seconds, for a showing JDialog that contains
		// a JOptionPane.
		for (int tries = 0; tries < 100; tries++) {
			Thread.sleep(50);
			for (Window window : Window.getWindows()) {
				if (window instanceof JDialog && window.isShowing()
						&& find(window, JOptionPane.class) != null) {
					for (final JButton button : RuntimeEnvironment.findAll(window, JButton.class)) {
						if (answer.equals(button.getText())) {
							SwingUtilities.invokeAndWait(new Runnable() {
								public void run() {
									button.doClick();
								}
							});
							// The empty task returns only after the events queued by the click
							// have run, so the caller asserts on a settled dialog.
							SwingUtilities.invokeAndWait(new Runnable() {
								public void run() {
								}
							});
							return;
						}
					}
				}
			}
		}
		throw new AssertionError("no question was asked");
	}
}
