/*
 * Callback run when a notifier fires its cancellation callbacks.
 */
package com.nokia.em.poseidon.services.snapshot.cancelling;

public interface CancelCallback {
	public void onCancel();
}
