package com.nokia.em.poseidon.plugin.lifecycle;

/** Receives lifecycle state updates. */
public interface LifecycleListener {

	void lifecycleUpdated(LifecycleState state);
}
