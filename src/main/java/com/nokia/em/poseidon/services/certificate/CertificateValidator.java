package com.nokia.em.poseidon.services.certificate;

import java.security.KeyStore;
import java.security.cert.X509Certificate;
import java.util.Map;

/**
 * Checks certificate chains against a key store.
 */
public interface CertificateValidator {

	/**
	 * @return the failures found, by failure code; empty if none
	 */
	public Map<Integer, X509Certificate[]> validate(String host, X509Certificate... chain);

	/**
	 * Replaces the store that later validate calls check chains against.
	 */
	public void setKeyStore(KeyStore keyStore);

	public Exception getLastException();
}
