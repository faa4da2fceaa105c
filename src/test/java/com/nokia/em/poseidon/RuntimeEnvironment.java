package com.nokia.em.poseidon;

import com.nokia.em.poseidon.util.OptionParser;

/**
 * Gives the runtime the empty command line the start would give it, for tests of parts
 * that read the environment.
 */
public final class RuntimeEnvironment {
	private RuntimeEnvironment() {
	}

	public static void install() {
		if (PoseidonRuntime.getInstance().getEnvironment() == null) {
			PoseidonRuntime.getInstance().setEnvironment(new OptionParser(new String[0]));
		}
	}
}
