package com.nokia.em.poseidon.gui.raml;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import java.util.List;

import org.junit.Before;
import org.junit.Test;

import com.nokia.em.poseidon.RuntimeEnvironment;
import com.nokia.em.poseidon.demos.components.ExtraDemoPanel;
import com.nokia.em.poseidon.frameworks.raml.ManagedObject;
import com.nokia.em.poseidon.frameworks.raml.Property;
import com.nokia.em.poseidon.frameworks.raml.ValidationContext;
import com.nokia.em.poseidon.frameworks.raml.ValidationError;
import com.nokia.widgets.table.TableSorter;

public class ValidationResultsPanelTest {
	private List<ValidationError> errors;
	private ValidationResultsPanel panel;
	private final AbstractLogicalElement controller = new AbstractLogicalElement();

	@Before
	public void validateTheSample() {
		RuntimeEnvironment.install();
		ExtraDemoPanel.Sample sample = new ExtraDemoPanel.Sample();
		// the first site gets a parameter its metadata does not define: a warning before the error of the second
		sample.sites.get(0).addParam(new Property("note", "x"));
		ValidationContext context = new ValidationContext("");
		for (ManagedObject site : sample.sites) {
			site.validate(context);
		}
		errors = context.getErrors();
		panel = new ValidationResultsPanel(controller);
		panel.setValidationResults(errors);
	}

	@Test
	public void findingsAreListedErrorsFirst() {
		assertEquals(ValidationError.Severity.WARNING, errors.get(0).getSeverity());
		assertEquals(3, panel.table.getRowCount());
		assertEquals(ValidationError.Severity.ERROR, panel.table.getValueAt(0, 0));
		assertEquals("PLMN-1/MRBTS-2", panel.table.getValueAt(0, 1));
		assertEquals("altitude", panel.table.getValueAt(0, 2));
		assertEquals(ValidationError.Severity.WARNING, panel.table.getValueAt(1, 0));
		assertEquals(ValidationError.Severity.WARNING, panel.table.getValueAt(2, 0));
	}

	@Test
	public void clickingASortedRowSelectsItsFinding() {
		RowClickListener listener = new RowClickListener(panel, (TableSorter) panel.table.getModel());
		new RowClickTask(listener, 0, (TableSorter) panel.table.getModel(), 1).run();
		assertSame(errors.get(1), controller.getSelected());
	}
}
