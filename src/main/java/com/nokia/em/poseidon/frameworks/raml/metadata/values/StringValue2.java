package com.nokia.em.poseidon.frameworks.raml.metadata.values;

import java.util.ArrayList;
import java.util.List;

import org.w3c.dom.Node;

import com.nokia.em.poseidon.frameworks.raml.metadata.RamlProperty;

/**
 * A value given as one of the listed texts or one of the listed numbers.
 */
public class StringValue2 extends ListValue implements StringValue {
	private static final long serialVersionUID = -7497264567733402520L;

	public StringValue2(Node node, String name, RamlProperty md) {
		super(node, name, md);
	}

	/** The listed values that are not whole numbers. */
	@Override
	public List<String> getTexts() {
		List<String> texts = new ArrayList<String>();
		// Every listed value that toInteger turns into null is kept here, and getNumbers keeps the
		// others, so each value lands in exactly one of the two lists.
		for (String text : super.getTexts()) {
			if (IntegerRangeValue.toInteger(text) == null) {
				texts.add(text);
			}
		}
		return texts;
	}

	/** The listed texts, for display. */
	public String getValueText() {
		return String.valueOf(getTexts());
	}

	/** The listed values that are whole numbers. */
	public List<Integer> getNumbers() {
		List<Integer> numbers = new ArrayList<Integer>();
		// Reads super's list, since this class's getTexts has already dropped the numbers and
		// would yield none.
		for (String text : super.getTexts()) {
			Integer number = IntegerRangeValue.toInteger(text);
			if (number != null) {
				numbers.add(number);
			}
		}
		return numbers;
	}

	/** Numbers refused although listed: the document names none. */
	@Override
	public <T> List<TaggedValue<T>> getValues() {
		// Always empty, whatever is listed; each call returns a new list.
		return new ArrayList<TaggedValue<T>>(0);
	}
}
