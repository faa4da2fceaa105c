package com.nokia.em.poseidon.services.certificate.event;

import java.security.cert.X509Certificate;
import java.util.EventObject;

/**
 * Asks the service to add a certificate to the key store.
 */
public class AddCertificateRequest extends EventObject {

	private X509Certificate certificate;
	private String alias;

	/**
	 * Both values are stored as given, unchecked, and the getters return them unchanged.
	 */
	public AddCertificateRequest(Object source, X509Certificate certificate, String alias) {
		super(source);
		this.certificate = certificate;
		this.alias = alias;
	}

	public X509Certificate getCertificate() {
		return certificate;
	}

	public String getAlias() {
		return alias;
	}
}
