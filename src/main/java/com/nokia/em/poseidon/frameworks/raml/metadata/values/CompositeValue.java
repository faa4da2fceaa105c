package com.nokia.em.poseidon.frameworks.raml.metadata.values;

import java.io.Serializable;

/**
 * One flag of a boolean array value: the bit it stands for in the stored number.
 */
public class CompositeValue implements Serializable {
	private static final long serialVersionUID = 1L;

	private final int bit;
	private final boolean readOnly;

	public CompositeValue(int bit, boolean readOnly) {
		this.bit = bit;
		this.readOnly = readOnly;
	}

	/** Whether the flag stands for no bit, so there is nothing to copy. */
	public boolean isEmpty() {
		// A negative bit marks a flag with no place in the number.
		return bit < 0;
	}

	public boolean isReadOnly() {
		return readOnly;
	}

	/** Whether this flag is set in the stored number. */
	public boolean get(int value) {
		// A flag with no bit is never set. Java shifts by the bit modulo 32, so bit 33 tests bit
		// 1.
		return !isEmpty() && (value & (1 << bit)) != 0;
	}

	public boolean matches(int value) {
		return get(value);
	}

	/** The bit number. */
	@Override
	public String toString() {
		return String.valueOf(bit);
	}
}
