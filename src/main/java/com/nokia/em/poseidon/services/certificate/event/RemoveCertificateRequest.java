package com.nokia.em.poseidon.services.certificate.event;

import java.security.cert.X509Certificate;
import java.util.EventObject;

/**
 * Asks for the removal of a certificate: forced, the service removes it from the key store; otherwise the mediators decide.
 */
public class RemoveCertificateRequest extends EventObject {

	private X509Certificate certificate;
	private String alias;
	private boolean forced;

	/**
	 * The certificate and the alias are not checked against each other here.
	 */
	public RemoveCertificateRequest(Object source, X509Certificate certificate, String alias, boolean forced) {
		super(source);
		this.certificate = certificate;
		this.alias = alias;
		this.forced = forced;
	}

	public X509Certificate getCertificate() {
		return certificate;
	}

	public String getAlias() {
		return alias;
	}

	public boolean isForced() {
		return forced;
	}
}
