package com.nokia.em.poseidon.frameworks.raml.metadata.values;

import java.io.Serializable;
import java.util.List;

/**
 * A value made of flags, stored as one number whose bits are the flags.
 */
public class BooleanArrayValue implements Serializable {
	private static final long serialVersionUID = 1L;

	private final List<CompositeValue> values;

	public BooleanArrayValue(List<CompositeValue> values) {
		this.values = values;
	}

	/** The flags, in bit order. */
	public List<CompositeValue> getValues() {
		return values;
	}

	/** The number whose bits are the given flags. */
	public int format(boolean[] flags) {
		int value = 0;
		for (int i = 0; i < flags.length; i++) {
			if (flags[i]) {
				// Flag i sets bit i, so {true, false, true} gives 5. From index 32 on, the shift
				// wraps and reuses low bits.
				value |= 1 << i;
			}
		}
		return value;
	}
}
