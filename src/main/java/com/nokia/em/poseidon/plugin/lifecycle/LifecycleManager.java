package com.nokia.em.poseidon.plugin.lifecycle;

import com.nokia.em.poseidon.PoseidonRuntime;
import com.nokia.em.poseidon.plugin.application.Application;
import com.nokia.em.poseidon.plugin.application.ApplicationRegistry;

import java.util.Timer;

import org.apache.log4j.Logger;

/**
 * Starts and stops the registered applications and ends the program. The
 * {@link LifecycleListener}s and {@link CloseGuard}s are the ones registered in
 * the runtime's object registry.
 */
public class LifecycleManager {

	/** Time after which a hanging exit dumps the threads. */
	static final long DEBUG_DELAY = 5000;

	/** Time after which a hanging exit halts the virtual machine. */
	static final long HALT_DELAY = 10000;

	private static LifecycleManager instance;

	Logger logger = Logger.getLogger(LifecycleManager.class);

	protected LifecycleManager() {
	}

	public static synchronized LifecycleManager getInstance() {
		if (instance == null) {
			instance = new LifecycleManager();
		}
		return instance;
	}

	/**
	 * Runs initialize, startUp and ready of the application registered under the name.
	 */
	public void startApplication(String name) {
		Application application = PoseidonRuntime.getInstance().findRegistry(ApplicationRegistry.class).get(name);
		if (application == null) {
			// An unknown name throws before any listener is told anything.
			throw new IllegalArgumentException(name);
		}
		// Listeners hear each state before the matching step runs.
		fireLifecycleUpdated(LifecycleState.INITIALIZING);
		application.initialize();
		fireLifecycleUpdated(LifecycleState.STARTING_UP);
		application.startUp();
		// ready has no state of its own; READY is fired only after it returns.
		application.ready();
		fireLifecycleUpdated(LifecycleState.READY);
	}

	/**
	 * Runs exit and shutDown of the application.
	 */
	public void stopApplication(Application application) {
		fireLifecycleUpdated(LifecycleState.EXITING);
		application.exit();
		application.shutDown();
		fireLifecycleUpdated(LifecycleState.SHUT_DOWN);
	}

	/**
	 * @return false when a registered {@link CloseGuard} vetoes closing.
	 */
	public boolean isClosePossible() {
		for (CloseGuard guard : PoseidonRuntime.getInstance().getObjects(CloseGuard.class)) {
			// The first veto stops the loop, so later guards are not asked.
			if (!guard.isClosePossible()) {
				return false;
			}
		}
		return true;
	}

	/**
	 * Ends the program: exits with the value, dumps the threads if the exit
	 * hangs and at last halts.
	 */
	public void exit(int exitValue) {
		// A daemon timer, so the watchdog alone never keeps the virtual machine alive.
		Timer watchdog = new Timer(true);
		// Threads are dumped at 5000 ms and the machine is halted at 10000 ms, both counted from
		// this call.
		watchdog.schedule(new DebugTask(this), DEBUG_DELAY);
		watchdog.schedule(new HaltTask(this, exitValue), HALT_DELAY);
		// The exit runs on its own thread, so this call returns at once. The watchdog is scheduled
		// first, so even a hanging exit is timed.
		new Thread(new ExitTask(this, exitValue)).start();
	}

	protected void fireLifecycleUpdated(LifecycleState state) {
		for (LifecycleListener listener : PoseidonRuntime.getInstance().getObjects(LifecycleListener.class)) {
			listener.lifecycleUpdated(state);
		}
	}
}
