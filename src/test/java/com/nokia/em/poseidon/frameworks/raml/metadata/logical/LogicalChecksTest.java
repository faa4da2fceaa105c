/*
 * Checks rule classes of the logical package by counting the errors a ValidationContext holds
 * after each validate call. definition, a DomStub property with no rule, is shared by all tests.
 * PatternCheck reads its pattern from the stub element, and OccurrenceCheck is run against an
 * Element whose getParams returns a chosen number of values.
 */
package com.nokia.em.poseidon.frameworks.raml.metadata.logical;

import static org.junit.Assert.assertEquals;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

import com.nokia.em.poseidon.frameworks.raml.Property;
import com.nokia.em.poseidon.frameworks.raml.ValidationContext;
import com.nokia.em.poseidon.frameworks.raml.metadata.DomStub;
import com.nokia.em.poseidon.frameworks.raml.metadata.Element;
import com.nokia.em.poseidon.frameworks.raml.metadata.RamlProperty;
import com.nokia.em.poseidon.frameworks.raml.metadata.RuleGroup;

public class LogicalChecksTest {
	private final RamlProperty definition = DomStub.property(null);

	@Test
	public void patternCheckReportsValuesNotMatchingThePattern() {
		PatternCheck check = new PatternCheck(DomStub.element("[A-Z]+[0-9]*"), null);
		ValidationContext context = new ValidationContext("");

		// SITE7 matches [A-Z]+[0-9]*; the second call adds to the same context, so the count goes
		// from 0 to 1.
		check.validate(context, definition, new Property("p", "SITE7"));
		assertEquals(0, context.getErrors().size());
		check.validate(context, definition, new Property("p", "site7"));
		assertEquals(1, context.getErrors().size());
	}

	@Test
	public void aRuleGroupWithoutANameChecksNothing() {
		ValidationContext context = new ValidationContext("");

		// A group built on a null-named element has nothing to check and adds no errors.
		new RuleGroup(DomStub.element(null)).validate(context, definition, new Property("p", "1"));
		assertEquals(0, context.getErrors().size());
	}

	/** The counts are all read from the one blank-named attribute: here min, max and exact are 2. */
	@Test
	public void occurrenceCheckCountsTheValuesOfItsElement() {
		assertEquals(0, occurrenceErrors(2));
		// With min, max and exact all 2, one value falls short of both min and exact, and three
		// values exceed both max and exact, giving two errors each time.
		assertEquals(2, occurrenceErrors(1));
		assertEquals(2, occurrenceErrors(3));
	}

	private int occurrenceErrors(int count) {
		final List<Property> values = new ArrayList<Property>();
		for (int i = 0; i < count; i++) {
			values.add(new Property("p", String.valueOf(i)));
		}
		Element element = new Element(DomStub.element(null)) {
			private static final long serialVersionUID = 1L;

			@Override
			public List<Property> getParams() {
				return values;
			}
		};
		ValidationContext context = new ValidationContext("");
		// Only the first value is passed in; the count comes from the element's getParams.
		new OccurrenceCheck(DomStub.element("2"), element).validate(context, definition, values.get(0));
		return context.getErrors().size();
	}
}
