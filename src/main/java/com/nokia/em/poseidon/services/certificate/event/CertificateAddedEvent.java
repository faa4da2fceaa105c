package com.nokia.em.poseidon.services.certificate.event;

import java.security.cert.X509Certificate;
import java.util.EventObject;

/**
 * A certificate of the key store was added or removed.
 */
public class CertificateAddedEvent extends EventObject {

	private X509Certificate certificate;
	private String alias;
	/**
	 * true when the event reports a removal rather than an addition.
	 */
	private boolean removed;

	public CertificateAddedEvent(Object source, X509Certificate certificate, String alias, boolean removed) {
		super(source);
		this.certificate = certificate;
		this.alias = alias;
		this.removed = removed;
	}
}
