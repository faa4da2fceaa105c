package com.nokia.em.poseidon.plugin.lifecycle;

/**
 * An optional object that can be implemented by a plugin to tell whether it may be closed.
 */
public interface CloseGuard {

	/**
	 * Return true if closing is currently possible.
	 */
	boolean isClosePossible();
}
