package com.nokia.em.poseidon.services.certificate.event;

import java.util.EventObject;

/**
 * The result of a chain validation request: 1 or 2 the chain is known,
 * 3 its top CA is trusted, 4 retry pending.
 */
public class ValidationResult extends EventObject {

	/**
	 * Codes 1 to 4 as listed on the class; nothing here checks the range.
	 */
	private int status;

	public ValidationResult(ChainValidationRequest request, int status) {
		super(request);
		this.status = status;
	}

	public int getStatus() {
		return status;
	}
}
