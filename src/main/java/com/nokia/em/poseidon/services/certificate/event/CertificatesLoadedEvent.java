/*
 * Read-only event carrying loaded certificates: a primary flag, a chain list and one certificate,
 * each handed back just as the constructor received it, with no copying or null checks.
 */
package com.nokia.em.poseidon.services.certificate.event;

import java.security.cert.X509Certificate;
import java.util.EventObject;
import java.util.List;

/**
 * Certificates were loaded: the key store contents (primary) or trusted anchors.
 */
public class CertificatesLoadedEvent extends EventObject {

	private boolean primary;
	/**
	 * Raw List, so the element type is never checked.
	 */
	private List chain;
	private X509Certificate certificate;

	public CertificatesLoadedEvent(Object source, boolean primary, List chain, X509Certificate certificate) {
		super(source);
		this.primary = primary;
		this.chain = chain;
		this.certificate = certificate;
	}

	public boolean isPrimary() {
		return primary;
	}

	public X509Certificate getCertificate() {
		return certificate;
	}

	public List getChain() {
		return chain;
	}
}
