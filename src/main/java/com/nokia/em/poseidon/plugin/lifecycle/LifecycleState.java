package com.nokia.em.poseidon.plugin.lifecycle;

/**
 * The steps an application goes through, told to each {@link LifecycleListener}.
 */
public enum LifecycleState {
	/**
	 * The constants follow the order in which LifecycleManager fires them.
	 */
	INITIALIZING, STARTING_UP, READY, EXITING, SHUT_DOWN
}
