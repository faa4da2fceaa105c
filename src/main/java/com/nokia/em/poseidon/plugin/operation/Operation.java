package com.nokia.em.poseidon.plugin.operation;

/**
 * An operation registered in the {@link OperationRegistry} and invoked by the
 * program once the user interface exists.
 */
public interface Operation {

	/**
	 * Failure is reported through OperationException, with a message and a cause.
	 */
	void invoke() throws OperationException;
}
