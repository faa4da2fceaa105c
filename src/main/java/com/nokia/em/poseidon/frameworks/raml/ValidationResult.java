/*
 * Wraps the findings for one value and derives an overall level from them, mapping the two finding
 * severities onto a three-level scale that adds NONE.
 */
package com.nokia.em.poseidon.frameworks.raml;

import java.util.List;

/**
 * The outcome of checking one value: the findings and their highest severity.
 */
public class ValidationResult {

	public enum Severity {
		NONE, WARNING, ERROR
	}

	private final List<ValidationError> errors;

	public ValidationResult(List<ValidationError> errors) {
		this.errors = errors;
	}

	public Severity getSeverity() {
		// Returns ERROR at the first error finding. Otherwise any finding gives WARNING, and an
		// empty list gives NONE.
		Severity severity = Severity.NONE;
		for (ValidationError error : errors) {
			if (error.getSeverity() == ValidationError.Severity.ERROR) {
				return Severity.ERROR;
			}
			severity = Severity.WARNING;
		}
		return severity;
	}

	public boolean isValid() {
		// Any finding, even a warning, makes the result invalid.
		return errors.isEmpty();
	}

	public List<ValidationError> getErrors() {
		return errors;
	}
}
