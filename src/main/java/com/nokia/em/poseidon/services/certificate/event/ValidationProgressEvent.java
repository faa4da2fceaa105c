package com.nokia.em.poseidon.services.certificate.event;

import java.security.cert.X509Certificate;
import java.util.EventObject;
import java.util.Map;

/**
 * A chain failed validation: the failures, by code, wait for the decision of the user.
 */
public class ValidationProgressEvent extends EventObject {

	private X509Certificate[] chain;
	/**
	 * The constructor keeps the caller's map and array as they are, so later changes to them show
	 * here too.
	 */
	private Map<Integer, X509Certificate[]> failures;
	private Exception exception;

	public ValidationProgressEvent(Object source, X509Certificate[] chain, Map<Integer, X509Certificate[]> failures, Exception exception) {
		super(source);
		this.chain = chain;
		this.failures = failures;
		this.exception = exception;
	}
}
