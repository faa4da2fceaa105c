/*
 * A callback that receives each piece of output as a string.
 */
package com.nokia.em.poseidon.services.launcher;

@FunctionalInterface
public interface OutputListener {
	void onOutput(String output);
}
