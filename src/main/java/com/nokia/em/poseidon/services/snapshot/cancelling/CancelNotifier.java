/*
 * Holds cancel callbacks in the order they were added and runs every one on each fire until they
 * are cleared. The list is created on the first add, and a callback added twice runs twice.
 */
package com.nokia.em.poseidon.services.snapshot.cancelling;

import java.util.ArrayList;
import java.util.List;

public class CancelNotifier {

	private List<CancelCallback> callbacks;

	public CancelNotifier() {

	}

	public void addCallback(CancelCallback callback) {
		if (callbacks == null) {
			callbacks = new ArrayList<CancelCallback>();
		}
		callbacks.add(callback);
	}

	public void fireCallbacks() {
		if (callbacks == null) {
			return;
		}
		// Looping over a copy lets a callback add or clear callbacks during the loop without a
		// ConcurrentModificationException.
		List<CancelCallback> callbackCopy = new ArrayList<CancelCallback>();
		callbackCopy.addAll(callbacks);
		for (CancelCallback callback : callbackCopy) {
			callback.onCancel();
		}
	}

	public void clearCallbacks() {

		if (callbacks == null) {
			return;
		}

		callbacks.clear();

	}
}
