package com.nokia.em.poseidon.frameworks.raml.metadata.values;

import java.util.ArrayList;
import java.util.List;

import org.w3c.dom.Node;

import com.nokia.em.poseidon.frameworks.raml.metadata.RamlProperty;

/**
 * A decimal range: minimum, maximum and step, applied to the value after it is
 * scaled by numerator/denominator and shifted by the offset; the listed values
 * are accepted as they are.
 */
public class DoubleRangeValue extends ListValue {
	private static final long serialVersionUID = -1014305213536558813L;
	private static final String MIN = "";
	private static final String MAX = "";
	private static final String STEP = "";
	private static final String OFFSET = "";
	private static final String NUMERATOR = "";
	private static final String DENOMINATOR = "";
	private static final String UNIT = "";

	public DoubleRangeValue(Node node, String name, RamlProperty md) {
		super(node, name, md);
	}

	static Double toDouble(String text) {
		try {
			// Null or non-numeric text gives null, which the getters treat as missing.
			return text == null ? null : Double.valueOf(text.trim());
		} catch (NumberFormatException e) {
			return null;
		}
	}

	public Double getMin() {
		return toDouble(getAttribute(MIN));
	}

	public Double getMax() {
		return toDouble(getAttribute(MAX));
	}

	/** The unit the values are given in. */
	public String getUnit() {
		return getAttribute(UNIT);
	}

	/** The number of decimals of the step, 0 when the step is whole or missing. */
	public int getPrecision() {
		Double step = getStep();
		// For example, step 0.25 gives 2. Step 10 strips to scale -1, which is raised to 0.
		return step == null ? 0 : Math.max(0, java.math.BigDecimal.valueOf(step.doubleValue()).stripTrailingZeros().scale());
	}

	public Double getStep() {
		return toDouble(getAttribute(STEP));
	}

	public Double getOffset() {
		Double offset = toDouble(getAttribute(OFFSET));
		// A missing or non-numeric offset means no shift.
		return offset == null ? Double.valueOf(0) : offset;
	}

	public Integer getNumerator() {
		Integer numerator = IntegerRangeValue.toInteger(getAttribute(NUMERATOR));
		// A missing or non-integer numerator or denominator defaults to 1, leaving the value
		// unscaled.
		return numerator == null ? Integer.valueOf(1) : numerator;
	}

	public Integer getDenominator() {
		Integer denominator = IntegerRangeValue.toInteger(getAttribute(DENOMINATOR));
		return denominator == null ? Integer.valueOf(1) : denominator;
	}

	/** The listed values that are accepted outside the range. */
	public List<TaggedValue<Double>> getExcluded() {
		List<TaggedValue<Double>> list = new ArrayList<TaggedValue<Double>>();
		// Listed values that are not numbers are dropped silently.
		for (TaggedValue<String> item : this.<String>getValues()) {
			Double number = toDouble(item.getValue());
			if (number != null) {
				list.add(new TaggedValue<Double>(number, item.getMetadata()));
			}
		}
		return list;
	}
}
