package com.nokia.em.poseidon.util.probe;

/**
 * Told about the probes of the {@link ProbeRegistry}.
 */
public interface ProbeListener {

	void probeStarted(ProbeEntry entry);

	void probeRemoved(ProbeEntry entry);

	/**
	 * The entry's readers synchronize on it, so they see a whole record list from any thread.
	 */
	void probeUpdated(ProbeEntry entry);
}
