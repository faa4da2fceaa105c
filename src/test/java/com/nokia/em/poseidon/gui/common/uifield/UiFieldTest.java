/*
 * Checks how a UiField binding runs its Validator. Text and spinner bindings call it with report
 * set when their component changes, and a failing edit makes the text field signal once. A group
 * fails while one of its fields fails, and release stops the checks on edits. JUnit makes a new
 * test instance for each test, so each test gets a fresh field, text field and validator.
 */
package com.nokia.em.poseidon.gui.common.uifield;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.nokia.widgets.text.TextField;

import javax.swing.JSpinner;
import javax.swing.JTextField;

import org.junit.Test;

/**
 * A field checks its value on every edit and signals a bad one.
 */
public class UiFieldTest {

	/** A text field that counts the signals of refused input. */
	static class CountingField extends TextField {
		/**
		 * Counts calls to signalInvalidInput and does nothing else, so a test can tell how many
		 * refusals the binding reported.
		 */
		int signals;

		CountingField() {
			super(5);
		}

		@Override
		public void signalInvalidInput() {
			signals++;
		}
	}

	/** Accepts digits only; counts the checks that came from edits. */
	static class DigitsValidator implements Validator<String> {
		/**
		 * Counts only the calls with report set, which are the checks triggered by edits rather
		 * than by direct validate(false) calls.
		 */
		int reports;

		public boolean validate(UiField<?> field, boolean report) {
			if (report) {
				reports++;
			}
			// String.matches needs the whole text to match, so "12x" fails, and so does an empty
			// text.
			return field.getValueText().matches("[0-9]+");
		}
	}

	private final CountingField textField = new CountingField();
	/**
	 * The binding wraps the counting text field, so edits made on textField go through the
	 * binding's listeners.
	 */
	private final UiField<JTextField> field = new UiField.TextFieldBinding("label", textField, "field");
	private final DigitsValidator validator = new DigitsValidator();

	@Test
	public void badValueIsReportedWhenTyped() throws Exception {
		field.setValidator(validator);
		textField.setText("12");
		assertTrue(validator.reports > 0);
		assertEquals(0, textField.signals);
		assertTrue(field.validate(false));

		// Inserting x after "12" gives "12x", which fails the digits pattern, so this one edit
		// counts one signal.
		textField.getDocument().insertString(2, "x", null);
		assertEquals(1, textField.signals);
		assertFalse(field.validate(false));
	}

	@Test
	public void groupFailsOnBadField() {
		UiFieldGroup group = new UiFieldGroup();
		field.setValidator(validator);
		group.addField(field);
		// The group still passes once the text reads "7", so the check box field, which has no
		// validator set, does not make it fail.
		group.addField(UiField.createCheckBoxField("check"));
		textField.setText("abc");
		assertFalse(group.validateAll(false));
		textField.setText("7");
		assertTrue(group.validateAll(false));
	}

	@Test
	public void spinnerFieldChecksEveryChange() {
		JSpinner spinner = new JSpinner();
		UiField<JSpinner> spinnerField = new UiField.SpinnerBinding("label", spinner, "spinner");
		spinnerField.setValidator(validator);
		spinner.setValue(3);
		assertTrue(validator.reports > 0);
		assertTrue(spinnerField.validate(false));
	}

	@Test
	public void anUnsetValueClearsACheckBox() {
		UiField<?> check = UiField.createCheckBoxField("check");
		check.setComponentValue(Boolean.TRUE);
		// null is the unset value; the check box then reads FALSE instead of keeping TRUE.
		check.setComponentValue(null);
		assertEquals(Boolean.FALSE, check.getComponentValue());
	}

	@Test
	public void releasedFieldNoLongerChecksEdits() {
		field.setValidator(validator);
		field.release();
		// Takes the count after release, so any check caused by the edit below would raise it.
		int reports = validator.reports;
		textField.setText("x");
		assertEquals(reports, validator.reports);
	}
}
