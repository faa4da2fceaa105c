/*
 * Gives callers the CancelNotifier that an object fires on cancellation.
 */
package com.nokia.em.poseidon.services.snapshot.cancelling;

public interface Cancellable {
	public CancelNotifier getNotifier();
}
