package com.nokia.em.poseidon.frameworks.raml.metadata.values;

import java.util.ArrayList;
import java.util.List;

import org.w3c.dom.Node;

import com.nokia.em.poseidon.frameworks.raml.metadata.RamlProperty;

/**
 * An integer range: minimum, maximum and step, applied to the value after it is
 * multiplied, divided and shifted by the offset; the listed values are accepted
 * as they are.
 */
public class IntegerRangeValue extends ListValue {
	private static final long serialVersionUID = 6054040740385391227L;
	private static final String MIN = "";
	private static final String MAX = "";
	private static final String STEP = "";
	private static final String MULTIPLIER = "";
	private static final String DIVISOR = "";
	private static final String OFFSET = "";
	private static final String UNIT = "";

	public IntegerRangeValue(Node node, String name, RamlProperty md) {
		super(node, name, md);
	}

	static Integer toInteger(String text) {
		try {
			// Decimals such as "1.5" and numbers outside the int range give null, not an
			// exception.
			return text == null ? null : Integer.valueOf(text.trim());
		} catch (NumberFormatException e) {
			return null;
		}
	}

	public Integer getMin() {
		return toInteger(getAttribute(MIN));
	}

	public Integer getMax() {
		return toInteger(getAttribute(MAX));
	}

	/** The unit the values are given in. */
	public String getUnit() {
		return getAttribute(UNIT);
	}

	public Integer getStep() {
		return toInteger(getAttribute(STEP));
	}

	public Integer getMultiplier() {
		Integer multiplier = toInteger(getAttribute(MULTIPLIER));
		// Multiplier and divisor default to 1 and the offset to 0, so a range without these
		// attributes leaves values unchanged.
		return multiplier == null ? Integer.valueOf(1) : multiplier;
	}

	public Integer getDivisor() {
		Integer divisor = toInteger(getAttribute(DIVISOR));
		return divisor == null ? Integer.valueOf(1) : divisor;
	}

	public Integer getOffset() {
		Integer offset = toInteger(getAttribute(OFFSET));
		return offset == null ? Integer.valueOf(0) : offset;
	}

	/** The listed values that are accepted outside the range. */
	@Override
	@SuppressWarnings({ "unchecked", "rawtypes" })
	public <T> List<TaggedValue<T>> getValues() {
		List<TaggedValue<Integer>> list = new ArrayList<TaggedValue<Integer>>();
		// Only listed texts that parse as integers are kept. The others are dropped.
		for (TaggedValue<String> item : super.<String>getValues()) {
			Integer number = toInteger(item.getValue());
			if (number != null) {
				list.add(new TaggedValue<Integer>(number, item.getMetadata()));
			}
		}
		// This raw cast lets callers choose T, but the list holds only Integer values.
		return (List) list;
	}
}
