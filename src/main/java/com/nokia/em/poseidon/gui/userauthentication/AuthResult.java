package com.nokia.em.poseidon.gui.userauthentication;

/**
 * The result of checking the credentials: valid, or the first field that
 * breaks a rule.
 */
public class AuthResult {

	/**
	 * The fields of the credentials form.
	 */
	public enum Field {
		USERNAME, PASSWORD, CONFIRMPASSWORD
	}

	private final Field field;

	/**
	 * Creates a result; a null field means valid credentials.
	 */
	public AuthResult(Field field) {
		// A null field makes the result valid; any non-null field makes it invalid.
		this.field = field;
	}

	public boolean isValid() {
		// Valid only when no field is set, so getField is null exactly when this is true.
		return field == null;
	}

	/**
	 * Returns the field in error, or null if the credentials are valid.
	 */
	public Field getField() {
		return field;
	}
}
