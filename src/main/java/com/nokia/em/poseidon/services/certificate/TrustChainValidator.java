/*
 * Checks a certificate chain and reports each problem as an entry in a map from an integer code to
 * the certificates involved; an empty map means every check passed. validate starts a fresh map in
 * a shared field and then runs a fixed series of private checks that add to it, so calls on one
 * instance must not overlap. setKeyStore supplies the key store used to build the trust manager
 * and to look up the chain's last certificate.
 */
package com.nokia.em.poseidon.services.certificate;

import com.nokia.em.poseidon.gui.certificate.CertificateHelper;

import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.SignatureException;
import java.security.cert.CertificateExpiredException;
import java.security.cert.CertificateNotYetValidException;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

import org.apache.log4j.Logger;

public class TrustChainValidator implements CertificateValidator {
	private X509TrustManager trustManager;
	private KeyStore keyStore;
	private Logger logger = Logger.getLogger(this.getClass());
	protected Exception lastException;  
	/**
	 * Replaced at the start of each validate, so a map already returned is not changed by later
	 * calls.
	 */
	private Map<Integer, X509Certificate[]> certificateFailures;
	
	/**
	 * Keeps the first trust manager the factory offers. A failure is only logged and leaves any
	 * earlier trust manager in place.
	 */
	public void initTrustManager() {
		try {
			TrustManagerFactory tmFactory = TrustManagerFactory.getInstance(STRINGS[7]);
			tmFactory.init(keyStore);
			trustManager = (X509TrustManager) tmFactory.getTrustManagers()[0];
		} catch (Exception e) {
			logger.error(new StringBuilder(STRINGS[6]).append(e).toString());
		}
	} 
	
	protected X509Certificate[] getAcceptedIssuers() {
		return trustManager.getAcceptedIssuers();
	}
	
	/**
	 * Compares only the chain's last certificate with each stored one. On a KeyStoreException it
	 * logs and returns the result found so far.
	 */
	private boolean isTrustedByKeyStore(X509Certificate[] certChain) {
		boolean trusted = false;

		try {
			Enumeration<String> aliases = keyStore.aliases();

			for (; aliases.hasMoreElements();) {
				String alias = aliases.nextElement();

				if (keyStore.getCertificate(alias).equals(certChain[certChain.length - 1]))
					trusted = true;
			}
		} catch (KeyStoreException e) {
			logger.error(new StringBuilder(STRINGS[5]).append(e).toString());
		}

		return trusted;
	}
	
	/**
	 * Tests only CA certificates, where getBasicConstraints is not -1. The first one that verifies
	 * with its own public key gives true; a warning is logged when none does.
	 */
	private boolean hasSelfSignedCa(X509Certificate... chain) {
		for (int i = 0; i < chain.length; i++)
			if ((chain[i]).getBasicConstraints() != -1)
				try {
					(chain[i]).verify(chain[i].getPublicKey());
					logger.trace(STRINGS[4]);
					return true;
				} catch (Exception e) {
					logger.trace(STRINGS[1]);
					logger.trace(STRINGS[3]);
				}

		logger.warn(STRINGS[2]);
		return false;
	}
	
	/**
	 * Codes 1 and 2 mark a CA that is expired or not yet valid at the current time, and 5 and 6
	 * mark the same for other certificates. Each code holds one certificate, so a later match
	 * overwrites an earlier one.
	 */
	private void checkValidity(X509Certificate[] chain) {
		for (int i = 0; i < chain.length; i++) {
			X509Certificate cert = chain[i];

			try {
				cert.checkValidity();
			} catch (CertificateExpiredException e) {
				if (cert.getBasicConstraints() != -1) {
					certificateFailures.put(1, new X509Certificate[] {cert});
					logger.warn(STRINGS[12]);
				
				} else {
					certificateFailures.put(5, new X509Certificate[] {cert});
					logger.warn(STRINGS[10]);				
				}
				
			} catch (CertificateNotYetValidException e) {
				if (cert.getBasicConstraints() != -1){ 
					certificateFailures.put(2, new X509Certificate[] {cert});
					logger.warn(STRINGS[13]);
				
				}else {
					certificateFailures.put(6, new X509Certificate[] {cert});
					logger.warn(STRINGS[11]);				
				}
			}
		}
	}
	
	/**
	 * Records code 7 when the certificate verifies with its own public key.
	 */
	private boolean markSelfSigned(X509Certificate cert) {

		try {
			cert.verify(cert.getPublicKey());
			
			certificateFailures.put(7, new X509Certificate[] {cert});
		} catch (Exception e) {
			return false;
		}
		
		logger.warn(STRINGS[0]);
		return true;
	}

	/**
	 * Each certificate must verify with the next one's public key, so the chain is read leaf
	 * first: with three certificates, 0 is checked against 1 and 1 against 2. A bad signature is
	 * stored once as code 12 and any other failure once as code 8, each with the whole chain.
	 */
	private void checkSignatureChain(X509Certificate[] chain) {
		if (chain.length <= 1)
			return;

		for (int i = 1; i < chain.length; i++) {
			try {
				chain[i - 1].verify(chain[i].getPublicKey());
			} catch (SignatureException e) {
				if (!certificateFailures.keySet().contains(12)) {
					certificateFailures.put(12, chain);
					logger.warn(	new StringBuilder(STRINGS[9]).append(e).toString());
				}
			} catch (Exception e) {
				if (!certificateFailures.keySet().contains(8)) {
					certificateFailures.put(8, chain);
					logger.warn(new StringBuilder(STRINGS[8]).append(e).toString());
				}
			}
		}
	}
		
	/**
	 * Adds code 13 only when at least one certificate matches, all of them in one array.
	 */
	private void collectNonCaCertificates(X509Certificate... chain) {
		List<X509Certificate> failedNonCaList = new ArrayList<X509Certificate>();

		for (int i = 0; i < chain.length; i++)
			if (chain[i].getBasicConstraints() != -1 && !CertificateHelper.matchesUsage(chain[i], 5))
				failedNonCaList.add(chain[i]);

		if (!failedNonCaList.isEmpty())
			certificateFailures.put(13, failedNonCaList.toArray(new X509Certificate[failedNonCaList.size()]));// CA certificates failing the usage check
	}
	
	/**
	 * Code 14 gathers every certificate whose version is not 3, such as version 1.
	 */
	private void collectV1Certificates(X509Certificate... chain) {
		List<X509Certificate> v1 = new ArrayList<X509Certificate>();

		for (int i = 0; i < chain.length; i++)
			if (chain[i].getVersion() != 3)
				v1.add(chain[i]);
			
		if (!v1.isEmpty())
			certificateFailures.put(14, v1.toArray(new X509Certificate[v1.size()]));
	}
	
	/**
	 * The chain must be non-empty, because element 0 is always read. Code 3 holds the last
	 * certificate when a self-signed CA is present but the last certificate is not in the key
	 * store; code 9 holds the whole chain when no CA is self-signed.
	 */
	@Override
	public Map<Integer, X509Certificate[]> validate(String host, X509Certificate... certChain) {
		certificateFailures = new HashMap<Integer, X509Certificate[]>();

		if (trustManager == null)
			initTrustManager();

		boolean selfSignedChain = hasSelfSignedCa(certChain);
		
		if (selfSignedChain && !isTrustedByKeyStore(certChain)) 
				certificateFailures.put(3, new X509Certificate[] {certChain[certChain.length - 1]});
		
		checkSignatureChain(certChain);
		checkValidity(certChain);
		markSelfSigned(certChain[0]);
		collectNonCaCertificates(certChain);
		collectV1Certificates(certChain);
		
		if(!hasSelfSignedCa(certChain)){//If none of the certificates in chain is self signed CA certificate
			certificateFailures.put(9, certChain);
		}
		
		return certificateFailures;
	}

	@Override
	public void setKeyStore(KeyStore keyStore) {
		this.keyStore = keyStore;
		initTrustManager();
	}
	
	@Override
	public Exception getLastException() {
		return lastException;
	}
	
	// string table; each entry is XOR-masked and unmasked on class load
	private static final String[] STRINGS = decode("", "", "", "", "", "", "", "", "", "", "", "", "", "");

	/**
	 * Uses the same cycle of five XOR masks with different values; index 6, for example, takes the
	 * index-1 mask 30.
	 */
	private static String[] decode(String... encoded) {
		String[] decoded = new String[encoded.length];

		for (int n = 0; n < encoded.length; n++) {
			char[] chars = encoded[n].toCharArray();

			for (int i = 0; i < chars.length; i++) {
				int mask;
				switch (i % 5) {
				case 0:
					mask = 51;
					break;
				case 1:
					mask = 30;
					break;
				case 2:
					mask = 78;
					break;
				case 3:
					mask = 54;
					break;
				default:
					mask = 12;
					break;
				}
				chars[i] = (char) (chars[i] ^ mask);
			}

			decoded[n] = new String(chars).intern();
		}

		return decoded;
	}
}
