/*
 * Callback contract for snapshot progress events; each method gets the event's untyped payload,
 * and each implementation decides what type it expects.
 */
package com.nokia.em.poseidon.services.snapshot.listener;

public abstract interface SnapshotListener {
	public abstract void onTaskUpdated(Object data);

	public abstract void onCancelled(Object data);

	public abstract void onOperationCompleted(Object data);

	public abstract void onStarted(Object data);

	public abstract void onFailed(Object data);

	public abstract void onProgressUpdated(Object data);

	public abstract void onDescriptionUpdated(Object data);
}
