/*
 * Tests the object editor over the demo sample. Before each test, an EditMessages for the sample
 * root is built on the event thread. Its validation listener is wrapped so that the last
 * ValidationContext is kept before being handed on. An action listener counts down a latch when a
 * ValidationWorker fires. type edits a field of the second site and waits for that latch, so a
 * test can read the editor and the captured context afterwards. The latch opens only once, so only
 * the first type call in a test waits for its validation.
 */
package com.nokia.em.poseidon.gui.raml.edit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.awt.Rectangle;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.util.Arrays;
import java.util.Collections;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreePath;

import org.junit.Before;
import org.junit.Test;

import com.nokia.em.poseidon.RuntimeEnvironment;
import com.nokia.em.poseidon.demos.components.ExtraDemoPanel;
import com.nokia.em.poseidon.frameworks.raml.ManagedObject;
import com.nokia.em.poseidon.frameworks.raml.ValidationContext;
import com.nokia.widgets.checkboxtree.CheckBoxTree;

public class EditMessagesTest {
	private ExtraDemoPanel.Sample sample;
	private EditMessages editor;
	/**
	 * Opens at the first ValidationWorker action; after that, await returns at once.
	 */
	private final CountDownLatch validated = new CountDownLatch(1);
	/**
	 * Written on the event thread by the wrapper and read by the test thread only after type's
	 * final invokeAndWait has returned.
	 */
	private ValidationContext shown;

	@Before
	public void openTheEditor() throws Exception {
		RuntimeEnvironment.install();
		sample = new ExtraDemoPanel.Sample();
		SwingUtilities.invokeAndWait(new Runnable() {
			public void run() {
				editor = new EditMessages(sample.root(), null);
				// The original listener is kept so that the wrapper can pass the context on, and
				// the editor still handles the results itself.
				final EditMessages.ValidationListener results = editor.validationListener;
				editor.validationListener = new EditMessages.ValidationListener() {
					public void validationFinished(ValidationContext context) {
						shown = context;
						results.validationFinished(context);
					}
				};
				// Only events whose source is a ValidationWorker count; other actions from the
				// editor leave the latch alone.
				editor.addActionListener(new ActionListener() {
					public void actionPerformed(ActionEvent e) {
						if (e.getSource() instanceof ValidationWorker) {
							validated.countDown();
						}
					}
				});
			}
		});
	}

	private void type(final String parameter, final String value) throws Exception {
		SwingUtilities.invokeAndWait(new Runnable() {
			public void run() {
				// Every call edits the second site, sample.sites.get(1), before it looks up the
				// field.
				editor.edit(new ComparedRevision(sample.sites.get(1), sample.tree));
				JTextField field = editor.getField(parameter);
				field.setText(value);
				// postActionEvent fires the field's action listeners as Enter would; the test then
				// waits for the validation that follows.
				field.postActionEvent();
			}
		});
		// Fails the test if no validation finishes within ten seconds.
		assertTrue(validated.await(10, TimeUnit.SECONDS));
		// This empty task runs after every event already queued, so the updates posted when
		// validation finished have run before the assertions read the editor.
		SwingUtilities.invokeAndWait(new Runnable() {
			public void run() {
			}
		});
	}

	@Test
	public void aCorrectedValueReachesTheObjectAndClearsTheError() throws Exception {
		type("altitude", "150");

		ManagedObject site = sample.sites.get(1);
		assertEquals("150", site.getParam("altitude").getValue());
		assertTrue(editor.isValidTree());
		// Boolean.TRUE.equals treats a missing mark (null) and false alike, so both pass as
		// unmarked.
		assertFalse(Boolean.TRUE.equals(editor.validationMarks.get(new ComparedRevision(site, sample.tree))));
		// the undefined parameter of the site is still reported, as a warning
		assertEquals(1, shown.getErrors().size());
	}

	@Test
	public void aValueOutOfRangeIsKeptAndMarksTheObject() throws Exception {
		// The out-of-range value is still stored on the object; only the validation result marks
		// it.
		type("sectors", "9");

		ManagedObject site = sample.sites.get(1);
		assertEquals("9", site.getParam("sectors").getValue());
		assertFalse(editor.isValidTree());
		// Unboxing the mark would throw on null, so this also asserts that the object has an
		// entry.
		assertTrue(editor.validationMarks.get(new ComparedRevision(site, sample.tree)));
		// Three findings here, against one after the altitude correction.
		assertEquals(3, shown.getErrors().size());
	}

	@Test
	public void theChooserSelectsTheCheckedChildren() throws Exception {
		SwingUtilities.invokeAndWait(new Runnable() {
			public void run() {
				editor.edit(new ComparedRevision(sample.sites.get(0), sample.tree));
				CheckBoxSelection selection = new CheckBoxSelection(editor);
				// The selection lists the first site's children by name, in order.
				assertEquals(Arrays.asList("LNBTS-1", "LNBTS-2"), selection.getItemNames());

				DefaultMutableTreeNode root = new DefaultMutableTreeNode("MRBTS-1");
				DefaultMutableTreeNode first = new DefaultMutableTreeNode("LNBTS-1");
				DefaultMutableTreeNode second = new DefaultMutableTreeNode("LNBTS-2");
				root.add(first);
				root.add(second);
				CheckBoxTree tree = new CheckBoxTree(root);
				// With no box checked, the selection is empty.
				assertEquals(Collections.emptyList(), selection.getSelectedNames(tree));

				// Sized so the tree lays out its rows and getPathBounds has a rectangle to aim the
				// click at.
				tree.setSize(200, 200);
				Rectangle row = tree.getPathBounds(new TreePath(second.getPath()));
				// A button-1 release two pixels inside the left edge of the second row, at half
				// its height, is handed straight to the tree's node handler instead of going
				// through the event queue; the test expects it to check LNBTS-2.
				new CheckBoxTree.NodeHandler(tree).mouseReleased(new MouseEvent(tree, MouseEvent.MOUSE_RELEASED, 0,
						InputEvent.BUTTON1_DOWN_MASK, row.x + 2, row.y + row.height / 2, 1, false, MouseEvent.BUTTON1));
				// Applying the tree's checks leaves the editor with only LNBTS-2 selected.
				selection.applySelection(tree);
				assertEquals(1, editor.getSelection().size());
				assertEquals("LNBTS-2", editor.getSelection().get(0).getName());
			}
		});
	}

	/** Reset asks first: cancel keeps the edits, OK puts the opening values back. */
	@Test
	public void resetPutsTheValuesBackOnlyOnceConfirmed() throws Exception {
		// altitude starts as high, as the final assertion shows, and is typed to 150 here.
		type("altitude", "150");
		ManagedObject site = sample.sites.get(1);
		answerReset("OptionPane.cancelButtonText");
		assertEquals("150", site.getParam("altitude").getValue());
		answerReset("OptionPane.okButtonText");
		assertEquals("high", site.getParam("altitude").getValue());
	}

	private void answerReset(String button) throws Exception {
		// invokeLater, because reset opens a modal confirmation that blocks the event thread's
		// call until it is answered; invokeAndWait would leave the test thread stuck waiting.
		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				editor.reset();
			}
		});
		JOptionPane pane = null;
		// Polls every 100 ms, up to 100 times (about ten seconds), and takes the option pane of
		// the first showing dialog.
		for (int i = 0; i < 100 && pane == null; i++) {
			Thread.sleep(100);
			for (Window window : Window.getWindows()) {
				if (pane == null && window.isShowing() && window instanceof JDialog) {
					pane = RuntimeEnvironment.find(window, JOptionPane.class);
				}
			}
		}
		// The option buttons are matched by the look-and-feel's own text for OK or Cancel, read
		// from UIManager, so the match holds whatever language the texts are in.
		final Object[] options = pane.getOptions();
		final String text = UIManager.getString(button);
		SwingUtilities.invokeAndWait(new Runnable() {
			public void run() {
				for (Object option : options) {
					if (((JButton) option).getText().equals(text)) {
						((JButton) option).doClick();
					}
				}
			}
		});
		// Lets the events that follow the reset run before the caller reads the value.
		SwingUtilities.invokeAndWait(new Runnable() {
			public void run() {
			}
		});
	}
}
