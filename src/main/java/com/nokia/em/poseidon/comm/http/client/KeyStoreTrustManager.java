/*
 * Validates server certificate chains against a keystore file that is loaded lazily, through
 * KeyStoreLoader, with the path and password given at construction. checkServerTrusted and
 * getAcceptedIssuers each load the keystore if it is not yet loaded. checkServerTrusted also
 * builds a delegate X509TrustManager from a TrustManagerFactory and forwards the check to it. Load
 * and init failures are only logged and leave the fields null, so the next call tries again.
 */
package com.nokia.em.poseidon.comm.http.client;

import java.security.KeyStore;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;

import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

import org.apache.log4j.Logger;

import com.nokia.em.poseidon.comm.http.KeyStoreLoader;

/**
 * Local implementation of the X509TrustManager to validate server certificates using keystore files.
 * 
 *
 */
public class KeyStoreTrustManager implements X509TrustManager {

	private Logger logger = Logger.getLogger(getClass());
	/**
	 * Null until a load succeeds.
	 */
	private KeyStore keyStore;
	/**
	 * Null until initTrustManager succeeds, which needs a loaded keyStore.
	 */
	private X509TrustManager trustManager;
	private String keyStorePath;
	private char[] password;

	private static final String[] strings = {
		decode(""), decode(""), decode(""), decode(""), decode("")
	};

	/**
	 * Constructor.
	 * 
	 * @param keyStorePath
	 *            the keyStorePath to set
	 * @param password
	 *            the password to set
	 */
	public KeyStoreTrustManager(final String keyStorePath, final char[] password) {
		this.keyStorePath = keyStorePath;
		this.password = password;
	}

	@Override
	public void checkClientTrusted(final X509Certificate[] x509Certificates, final String authType) throws java.security.cert.CertificateException {
		// no validation needed
	}

	@Override
	public void checkServerTrusted(final X509Certificate[] x509Certificates, final String authType) throws java.security.cert.CertificateException {
		// If loading fails, keyStore stays null and the next call retries it.
		if (keyStore == null) {
			loadKeyStore();
		}
		if (trustManager == null) {
			initTrustManager();
		}
		// without a trust manager no certificate can be validated, so none is trusted
		if (trustManager == null) {
			throw new CertificateException("Trust manager not initialized");
		}
		try {
			trustManager.checkServerTrusted(x509Certificates, authType);
		} catch (java.security.cert.CertificateException ce) {
			logger.debug(strings[4], ce);
			throw ce;
		} catch (Exception ce) {
			logger.error(strings[3], ce);
			throw new CertificateException(ce);
		}
	}

	@Override
	public X509Certificate[] getAcceptedIssuers() {
		try {
			if (keyStore == null) {
				loadKeyStore();
			}
			final List<X509Certificate> x509Certificates = new ArrayList<X509Certificate>();
			// Adds the certificate stored under each alias, cast to X509Certificate.
			for (final Enumeration<String> k = keyStore.aliases(); k.hasMoreElements();) {
				x509Certificates.add((X509Certificate) keyStore.getCertificate(k.nextElement()));
			}
			return x509Certificates.toArray(new X509Certificate[x509Certificates.size()]);
		} catch (Exception e) {
			logger.error(e);
		}
		return new X509Certificate[0];
	}

	/**
	 * Load the key store. Failures are logged.
	 */
	private void loadKeyStore() {
		try {
			keyStore = KeyStoreLoader.load(keyStorePath, password);
		} catch (Exception e) {
			logger.error(strings[2], e);
		}
	}

	/**
	 * Initialize the trust manager. Failures are logged.
	 */
	public void initTrustManager() {
		try {
			// getInstance throws for an unknown algorithm name; the catch below logs it.
			final TrustManagerFactory trustManagerFactory = TrustManagerFactory.getInstance(strings[1]);
			if (keyStore == null) {
				loadKeyStore();
			}
			// Returning here leaves trustManager null, so checkServerTrusted then throws.
			if (keyStore == null) {
				return;
			}
			trustManagerFactory.init(keyStore);
			// Only the first trust manager from the factory is used.
			trustManager = (X509TrustManager) trustManagerFactory.getTrustManagers()[0];
		} catch (Exception e) {
			logger.error(strings[0], e);
		}
	}

	/**
	 * Decodes an obfuscated string literal.
	 * 
	 * @param encoded the encoded literal
	 * @return the decoded string
	 */
	private static String decode(final String encoded) {
		// Each char is XORed with one of five keys chosen by index mod 5; for example, index 7
		// gives 7 mod 5 = 2, so key 32. Applying the same XOR twice restores the char.
		final char[] chars = encoded.toCharArray();
		for (int i = 0; i < chars.length; i++) {
			final int key;
			switch (i % 5) {
				case 0:
					key = 126;
					break;
				case 1:
					key = 82;
					break;
				case 2:
					key = 32;
					break;
				case 3:
					key = 16;
					break;
				default:
					key = 86;
					break;
			}
			chars[i] = (char) (chars[i] ^ key);
		}
		return new String(chars).intern();
	}
}
