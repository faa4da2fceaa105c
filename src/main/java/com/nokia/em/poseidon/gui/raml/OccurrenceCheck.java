package com.nokia.em.poseidon.gui.raml;

import java.util.List;

import com.nokia.em.poseidon.frameworks.raml.ValidationError;

/**
 * A view of validation results: it shows the findings and, on request, the details of one.
 */
public interface OccurrenceCheck {
	void setValidationResults(List<ValidationError> results);

	/**
	 * For a selected finding, the title is its path, and the message and details may be empty.
	 */
	void showErrorDialog(String title, String message, String details);
}
