package com.nokia.em.poseidon.services.certificate;

import com.nokia.em.poseidon.frameworks.event.EventListener;

/**
 * Keeps the trusted certificates and validates the certificate chains of
 * connections: mediators ask for validations, listeners are told about the
 * key store. Requests arrive through {@link #processEvent}.
 */
public interface CertificateService extends EventListener {

	/**
	 * Listeners get only key store events; validation results go to the mediators added with
	 * addMediator.
	 */
	public void addListener(CertificateListener listener);

	public void removeListener(CertificateListener listener);

	public void addMediator(CertificateMediator mediator);

	public void removeMediator(CertificateMediator mediator);

	public void setCertificateValidator(CertificateValidator validator);
}
