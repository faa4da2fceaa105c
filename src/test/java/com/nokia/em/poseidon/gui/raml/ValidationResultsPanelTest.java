/*
 * Covers the validation results panel in two ways. The first test starts the whole program, clicks
 * the demo page's Validate buttons and reads the panel from the window that opens. The second test
 * builds the sample sites, validates them into a context and fills a panel directly, then checks
 * that errors sort first and that a click on a sorted row selects the right finding.
 */
package com.nokia.em.poseidon.gui.raml;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;

import java.awt.Window;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.SwingUtilities;

import org.junit.Test;

import com.nokia.em.poseidon.PoseidonMain;
import com.nokia.em.poseidon.PoseidonRuntime;
import com.nokia.em.poseidon.RuntimeEnvironment;
import com.nokia.em.poseidon.demos.components.ExtraDemoPanel;
import com.nokia.em.poseidon.frameworks.raml.ManagedObject;
import com.nokia.em.poseidon.frameworks.raml.Property;
import com.nokia.em.poseidon.frameworks.raml.ValidationContext;
import com.nokia.em.poseidon.frameworks.raml.ValidationError;
import com.nokia.em.poseidon.services.ui.UserInterface;
import com.nokia.widgets.table.TableSorter;

public class ValidationResultsPanelTest {

	@Test
	public void validateOnTheDemoPageListsTheBadValue() throws Exception {
		// The returned handle is what stopProgram needs; it is stopped in finally so that a failed
		// assertion still shuts the program down.
		PoseidonMain main = RuntimeEnvironment.startProgram();
		try {
			JFrame frame = PoseidonRuntime.getInstance().getService(UserInterface.class).getFrame();
			ExtraDemoPanel page = RuntimeEnvironment.find(frame.getContentPane(), ExtraDemoPanel.class);
			// Every button whose text starts with Validate is clicked. invokeAndWait makes each
			// click finish on the event thread before the owned windows are searched.
			for (final JButton button : RuntimeEnvironment.findAll(page, JButton.class)) {
				if (button.getText().startsWith("Validate")) {
					SwingUtilities.invokeAndWait(new Runnable() {
						public void run() {
							button.doClick();
						}
					});
				}
			}
			ValidationResultsPanel panel = null;
			// A showing window sets panel to whatever find returns in it, and hidden windows keep
			// the earlier value, so the result comes from the last showing owned window.
			for (Window window : frame.getOwnedWindows()) {
				panel = window.isShowing() ? RuntimeEnvironment.find(window, ValidationResultsPanel.class) : panel;
			}
			assertNotNull(panel);
			// the second site's altitude is not a number; its comment is not in the metadata
			assertEquals(2, panel.table.getRowCount());
			// Row 0 is the altitude error of the second site and row 1 the warning.
			assertEquals(ValidationError.Severity.ERROR, panel.table.getValueAt(0, 0));
			assertEquals("PLMN-1/MRBTS-2", panel.table.getValueAt(0, 1));
			assertEquals("altitude", panel.table.getValueAt(0, 2));
			assertEquals(ValidationError.Severity.WARNING, panel.table.getValueAt(1, 0));
		} finally {
			RuntimeEnvironment.stopProgram(main);
		}
	}

	@Test
	public void errorsAreListedFirstAndAClickOnASortedRowSelectsItsFinding() {
		// Installs the runtime environment without starting the program, which is enough to build
		// and validate the sample.
		RuntimeEnvironment.install();
		ExtraDemoPanel.Sample sample = new ExtraDemoPanel.Sample();
		// the first site gets a parameter its metadata does not define: a warning before the error of the second
		sample.sites.get(0).addParam(new Property("note", "x"));
		// All sites validate into this one context, so its findings follow site order.
		ValidationContext context = new ValidationContext("");
		for (ManagedObject site : sample.sites) {
			site.validate(context);
		}
		List<ValidationError> errors = context.getErrors();
		AbstractLogicalElement controller = new AbstractLogicalElement();
		ValidationResultsPanel panel = new ValidationResultsPanel(controller);
		panel.setValidationResults(errors);

		// In the context the first site's warning comes first. The panel has three rows and shows
		// the error in row 0, so the table sorts errors ahead of warnings.
		assertEquals(ValidationError.Severity.WARNING, errors.get(0).getSeverity());
		assertEquals(3, panel.table.getRowCount());
		assertEquals(ValidationError.Severity.ERROR, panel.table.getValueAt(0, 0));
		RowClickListener listener = new RowClickListener(panel, (TableSorter) panel.table.getModel());
		// The click on the sorted view must select errors.get(1), the error that the sorter shows
		// first, so the click is mapped back through the sorter to the finding's place in the
		// list.
		new RowClickTask(listener, 0, (TableSorter) panel.table.getModel(), 1).run();
		assertSame(errors.get(1), controller.getSelected());
	}
}
