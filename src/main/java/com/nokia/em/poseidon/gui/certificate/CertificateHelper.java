package com.nokia.em.poseidon.gui.certificate;

import java.security.MessageDigest;
import java.security.cert.X509Certificate;
import java.util.HexFormat;

/**
 * Helpers for certificates.
 */
public class CertificateHelper {

	/**
	 * @return the hex SHA-1 fingerprint of the certificate, to make an alias
	 * unique
	 */
	public static String fingerprintSuffix(X509Certificate certificate) {
		try {
			// getEncoded or getInstance failing is caught below.
			byte[] digest = MessageDigest.getInstance("SHA-1").digest(certificate.getEncoded());
			// Example: a 20-byte SHA-1 digest gives 40 lowercase hex characters.
			return HexFormat.of().formatHex(digest);
		} catch (Exception e) {
			// The fallback hash code is shorter and need not be unique.
			return Integer.toHexString(certificate.hashCode());
		}
	}

	/**
	 * @param usage
	 * the index of the key usage bit (5: certificate signing)
	 * @return true if the certificate has no key usage extension or allows
	 * the usage
	 */
	public static boolean matchesUsage(X509Certificate certificate, int usage) {
		boolean[] keyUsage = certificate.getKeyUsage();
		// An index past the end of the array counts as not allowed; a negative index throws.
		return keyUsage == null || (usage < keyUsage.length && keyUsage[usage]);
	}
}
