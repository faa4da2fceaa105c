/*
 * Timer task that, on each run, writes the text from ThreadDumper.dumpThreads to the lifecycle
 * manager's logger at debug level.
 */
package com.nokia.em.poseidon.plugin.lifecycle;

import com.nokia.em.poseidon.util.debugging.ThreadDumper;
import java.util.TimerTask;

/**
 * Writes thread debugging output to the log.
 */
class DebugTask extends TimerTask {

	final LifecycleManager manager;

	DebugTask(final LifecycleManager manager) {
		this.manager = manager;
	}

	@Override
	public void run() {
		manager.logger.debug(ThreadDumper.dumpThreads());
	}
}
