package com.nokia.em.poseidon.services.certificate.event;

import java.security.cert.X509Certificate;
import java.util.EventObject;

/**
 * Asks the service to validate the certificate chain of a connection to a host.
 */
public class ChainValidationRequest extends EventObject {

	private String name;
	private X509Certificate[] chain;

	/**
	 * The array is kept, not copied, so later writes to it show through getChain.
	 */
	public ChainValidationRequest(Object source, String name, X509Certificate[] chain) {
		super(source);
		this.name = name;
		this.chain = chain;
	}

	public String getName() {
		return name;
	}

	public X509Certificate[] getChain() {
		return chain;
	}
}
