/*
 * Tests the field rules of Authenticator.authenticate. The user name may hold 16 characters but
 * not 0 or 17, the password may not be empty, and the confirmation must match it exactly. Checks
 * run in order: the user name first, then the password, then the confirmation.
 */
package com.nokia.em.poseidon.gui.userauthentication;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

/**
 * The rules of the credentials form.
 */
public class AuthenticatorTest {

    private final Authenticator authenticator = new Authenticator();

    /**
     * Passes the texts as char arrays, as authenticate takes them, and turns the result into null
     * when valid or the field in error otherwise.
     */
    private AuthResult.Field check(String user, String password, String confirmation) {
        AuthResult result = authenticator.authenticate(user, password.toCharArray(), confirmation.toCharArray());
        return result.isValid() ? null : result.getField();
    }

    @Test
    public void theUserNameMustHoldOneToSixteenCharacters() {
        assertEquals(AuthResult.Field.USERNAME, check("", "secret", "secret"));
        assertEquals(null, check("abcdefghijklmnop", "secret", "secret"));
        // Seventeen characters, one more than the sixteen accepted just above.
        assertEquals(AuthResult.Field.USERNAME, check("abcdefghijklmnopq", "secret", "secret"));
    }

    @Test
    public void thePasswordMustNotBeEmpty() {
        assertEquals(AuthResult.Field.PASSWORD, check("operator", "", ""));
    }

    @Test
    public void theConfirmationMustEqualThePassword() {
        // The comparison is case-sensitive: secreT differs from secret in one letter's case only.
        assertEquals(AuthResult.Field.CONFIRMPASSWORD, check("operator", "secret", "secreT"));
        assertEquals(AuthResult.Field.CONFIRMPASSWORD, check("operator", "secret", ""));
    }

    @Test
    public void theFirstFieldInErrorIsReported() {
        assertEquals(AuthResult.Field.USERNAME, check("", "", "other"));
        assertEquals(AuthResult.Field.PASSWORD, check("operator", "", "other"));
    }
}
