package com.nokia.em.poseidon.plugin.operation;

/**
 * Thrown when an {@link Operation} fails.
 */
public class OperationException extends Exception {

	private static final long serialVersionUID = 1L;

	/**
	 * The cause may be null when there is no underlying exception.
	 */
	public OperationException(String message, Throwable cause) {
		super(message, cause);
	}
}
