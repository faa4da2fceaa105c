package com.nokia.em.poseidon;

import com.nokia.em.poseidon.util.OptionParser;

import java.awt.Component;
import java.awt.Container;
import java.util.ArrayList;
import java.util.List;

import javax.swing.SwingUtilities;

/**
 * Gives the runtime the empty command line the start would give it, for tests of parts
 * that read the environment; starts and stops the whole program for tests that go
 * through its window.
 */
public final class RuntimeEnvironment {
	private RuntimeEnvironment() {
	}

	public static void install() {
		// An environment already set is left alone, so install can be called again.
		if (PoseidonRuntime.getInstance().getEnvironment() == null) {
			PoseidonRuntime.getInstance().setEnvironment(new OptionParser(new String[0]));
		}
	}

	/** Starts the program as its main() does: the services, the demo and the main window, once built. */
	public static PoseidonMain startProgram(String... args) throws Exception {
		PoseidonMain main = new PoseidonMain();
		main.start(args);
		// The empty task runs after everything start queued on the event thread, so the window is
		// built on return.
		SwingUtilities.invokeAndWait(new Runnable() {
			public void run() {
			}
		});
		return main;
	}

	/** Closes the program's window, stops it and clears the runtime. */
	public static void stopProgram(PoseidonMain main) {
		main.close();
		// Reset even when a close guard vetoed the close.
		PoseidonRuntime.getInstance().resetSingleton();
	}

	public static <T extends Component> T find(Container container, Class<T> type) {
		List<T> found = findAll(container, type);
		// The first match in depth-first order, or null.
		return found.isEmpty() ? null : found.get(0);
	}

	public static <T extends Component> List<T> findAll(Container container, Class<T> type) {
		List<T> found = new ArrayList<T>();
		for (Component child : container.getComponents()) {
			// A match is taken before its children are searched, so a container precedes what it
			// holds.
			if (type.isInstance(child)) {
				found.add(type.cast(child));
			}
			if (child instanceof Container) {
				found.addAll(findAll((Container) child, type));
			}
		}
		return found;
	}
}
