/*
 * Keeps one key store in memory, loaded by KeyStoreLoader from a path and password held in fields,
 * and writes it back to that path after each certificate is added or removed. load replaces the
 * path and password and then reloads. The other methods load only while no store is cached, so the
 * values load last set govern every later read and write.
 */
package com.nokia.em.poseidon.services.certificate;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;

import com.nokia.em.poseidon.comm.http.KeyStoreLoader;
import com.nokia.em.poseidon.gui.certificate.CertificateHelper;

import org.apache.log4j.Logger;

public class KeyStoreManager {
	private KeyStore keyStore;
	private Logger logger = Logger.getLogger(this.getClass());
	
	protected String fileSuffix = STRINGS[2];
	/**
	 * Built when an instance is created from two system property values and fileSuffix. The static
	 * STRINGS table is already filled by then, since class initialization runs before any instance
	 * exists.
	 */
	protected String keyStorePath = new StringBuilder(String.valueOf(System.getProperty(STRINGS[1]))).append(System.getProperty(STRINGS[0])).append(fileSuffix).toString();
	/**
	 * Stays empty until load gets a non-null password; the same array both loads and stores the
	 * file.
	 */
	private char[] password = new char[0];
		
	/**
	 * A directory path is joined with a system property value and fileSuffix. A null path or
	 * password keeps the current one, so load(null, null) just reloads the current file. Returns
	 * false when the loader gives no store.
	 */
	public boolean load(String keyStoreFilePath, char[] keyStorePassword) {
		
		if (keyStoreFilePath != null) {
			File file = new File(keyStoreFilePath);

			if (file.isDirectory())
				keyStorePath = new StringBuilder(keyStoreFilePath).append(System.getProperty(STRINGS[4])).append(fileSuffix).toString();
			else
				keyStorePath = keyStoreFilePath;
		}

		if (keyStorePassword != null)
			this.password = keyStorePassword;

		this.keyStore = KeyStoreLoader.load(keyStorePath, password);

		return keyStore == null ? false : true;
	}

	public KeyStore getKeyStore() {
		if (keyStore == null)
			this.keyStore = KeyStoreLoader.load(keyStorePath, password);

		return this.keyStore;
	}

	/**
	 * Returns true only once the whole store is written; any failure is logged and rethrown.
	 * Without an alias, the entry name is the serial number in decimal followed by
	 * CertificateHelper.fingerprintSuffix, so serial 4096 yields a name starting with 4096.
	 */
	public boolean addCertificate(X509Certificate certificate, String alias) throws Exception {

		try {
			if (this.keyStore == null)
				this.keyStore = KeyStoreLoader.load(keyStorePath, password);
		} catch (Exception e) {

			throw e;
		}

		FileOutputStream output = null;

		try {
			if (alias == null) {				
				keyStore.setCertificateEntry(
						new StringBuilder(certificate.getSerialNumber().toString()).append(CertificateHelper.fingerprintSuffix(certificate)).toString(), certificate);
			}else
				keyStore.setCertificateEntry(alias, certificate);

			// the file is opened only once the store is changed, so a failed load leaves it intact
			output = new FileOutputStream(keyStorePath);
			// The whole store is rewritten, using the password it was loaded with.
			keyStore.store(output, password);
		} catch (Exception e) {
			logger.debug(new StringBuilder(STRINGS[3]).append(e).toString());

			throw e;
		} finally {
			try {
				output.close();
			} catch (Exception e) {
			}
		}

		return true;
	}

	/**
	 * Never returns null. With no store the list is empty, and a KeyStoreException ends the scan
	 * but keeps what was gathered so far.
	 */
	public List<X509Certificate> getCertificates() {
		if (keyStore == null)
			keyStore = KeyStoreLoader.load(keyStorePath, password);

		List<X509Certificate> certificates = new ArrayList<X509Certificate>();
		if (keyStore == null)
			return certificates;

		try {
			Enumeration<String> aliases = keyStore.aliases();

			while (aliases.hasMoreElements()) {
				String alias = aliases.nextElement();

				certificates.add((X509Certificate) keyStore.getCertificate(alias));
			}
		} catch (KeyStoreException e) {
			logger.debug(new StringBuilder(STRINGS[5]).append(e).toString());
		}

		return certificates;
	}

	/**
	 * Without an alias, the entry is found through getCertificateAlias. KeyStoreException and
	 * other failures log different messages and are rethrown.
	 */
	public boolean removeCertificate(X509Certificate certificate, String alias) throws Exception {

		try {
			if (keyStore == null)
				keyStore = KeyStoreLoader.load(keyStorePath, password);
		} catch (Exception e) {
			throw e;
		}

		OutputStream output = null;

		try {
			if (alias == null)
				keyStore.deleteEntry(keyStore.getCertificateAlias(certificate));
			else
				keyStore.deleteEntry(alias);

			// the file is opened only once the store is changed, so a failed load leaves it intact
			output = new FileOutputStream(keyStorePath);
			keyStore.store(output, password);

		} catch (KeyStoreException e) {

			logger.debug(new StringBuilder(STRINGS[7]).append(e).toString());

			throw e;
		} catch (Exception e) {
			logger.debug(new StringBuilder(STRINGS[6]).append(e).toString());

			throw e;
		} finally {
			try {
				output.close();
			} catch (Exception e) {
			}
		}

		return true;
	}

	// string table; each entry is XOR-masked and unmasked on class load
	private static final String[] STRINGS = decode("", "", "", "", "", "", "", "");

	/**
	 * Each char is XORed with a mask chosen by its index modulo 5, so the masks repeat every five
	 * chars. Index 7, for example, takes the index-2 mask 35.
	 */
	private static String[] decode(String... encoded) {
		String[] decoded = new String[encoded.length];

		for (int n = 0; n < encoded.length; n++) {
			char[] chars = encoded[n].toCharArray();

			for (int i = 0; i < chars.length; i++) {
				int mask;
				switch (i % 5) {
				case 0:
					mask = 127;
					break;
				case 1:
					mask = 16;
					break;
				case 2:
					mask = 35;
					break;
				case 3:
					mask = 20;
					break;
				default:
					mask = 48;
					break;
				}
				chars[i] = (char) (chars[i] ^ mask);
			}

			decoded[n] = new String(chars).intern();
		}

		return decoded;
	}
}
