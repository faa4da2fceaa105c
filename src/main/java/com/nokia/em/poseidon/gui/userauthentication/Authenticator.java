package com.nokia.em.poseidon.gui.userauthentication;

import java.util.Arrays;

/**
 * Checks the credentials entered in the form against the form's rules: a user
 * name of 1 to 16 characters, a password of 1 to 128 characters and a
 * confirmation equal to the password.
 */
public class Authenticator {

	/** The longest user name the form takes. */
	static final int MAX_USERNAME = 16;

	/** The longest password the form takes. */
	static final int MAX_PASSWORD = 128;

	/**
	 * Checks the credentials; the first field in error is reported, in the
	 * order user name, password, confirmation.
	 */
	public AuthResult authenticate(String userID, char[] password, char[] confirmation) {
		// Length counts UTF-16 chars: 16 passes, 17 fails, and an empty name fails.
		if (userID == null || userID.length() == 0 || userID.length() > MAX_USERNAME) {
			return new AuthResult(AuthResult.Field.USERNAME);
		}
		// 128 chars pass, 129 fail. An empty or null password is reported here, before the
		// confirmation is looked at.
		if (password == null || password.length == 0 || password.length > MAX_PASSWORD) {
			return new AuthResult(AuthResult.Field.PASSWORD);
		}
		// Compares contents char by char. A null confirmation fails here, since a null password
		// was already turned away above.
		if (!Arrays.equals(password, confirmation)) {
			return new AuthResult(AuthResult.Field.CONFIRMPASSWORD);
		}
		return new AuthResult(null);
	}
}
