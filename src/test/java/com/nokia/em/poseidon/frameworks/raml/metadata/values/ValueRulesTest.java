/*
 * Checks three value validators against rule objects whose limits come from overridden getters.
 * errors builds an MRBTS object with one parameter, wraps the rule in a DomStub property
 * definition, runs one validate call and returns the number of errors recorded. readBack writes a
 * validator out with Java serialization and reads it back, and each test checks the restored
 * validator still rejects a bad value.
 */
package com.nokia.em.poseidon.frameworks.raml.metadata.values;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;

import com.nokia.em.poseidon.frameworks.raml.ManagedObject;
import com.nokia.em.poseidon.frameworks.raml.Property;
import com.nokia.em.poseidon.frameworks.raml.ValidationContext;
import com.nokia.em.poseidon.frameworks.raml.metadata.DomStub;
import com.nokia.em.poseidon.frameworks.raml.metadata.MetadataVisitor;
import com.nokia.em.poseidon.frameworks.raml.metadata.RamlProperty;

/**
 * The value rules of a document are read under blank names, so the ranges here
 * are given in code.
 */
public class ValueRulesTest {

	private static int errors(MetadataVisitor validator, Object rule, String value) {
		ManagedObject mo = new ManagedObject("PLMN-1/MRBTS-1", "MRBTS", null);
		Property property = new Property("p", value);
		mo.addParam(property);
		RamlProperty definition = DomStub.property(rule);
		ValidationContext context = new ValidationContext("");
		validator.validate(context, definition, property);
		return context.getErrors().size();
	}

	/** The validator as it is after being written out and read back. */
	@SuppressWarnings("unchecked")
	private static <T> T readBack(T validator) throws Exception {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		ObjectOutputStream out = new ObjectOutputStream(bytes);
		out.writeObject(validator);
		out.close();
		// The cast is unchecked; it holds because the object read back is the one written.
		return (T) new ObjectInputStream(new ByteArrayInputStream(bytes.toByteArray())).readObject();
	}

	@Test(timeout = 10000)
	public void decimalRangeAndStep() throws Exception {
		DoubleRangeValue range = new DoubleRangeValue(DomStub.element(null), "decimal", null) {
			private static final long serialVersionUID = 1L;

			public Double getMin() {
				return 0.5;
			}

			public Double getMax() {
				return 10.0;
			}

			public Double getStep() {
				return 0.25;
			}
		};
		DecimalValidator validator = new DecimalValidator();
		// 2.75 = 0.5 + 9 * 0.25 lies on a step, and 10 is the maximum itself, which is accepted.
		assertEquals(0, errors(validator, range, "2.75"));
		assertEquals(0, errors(validator, range, "10"));
		// 2.8 lies between steps, 10.25 is above the maximum and 0.25 is below the minimum, so
		// each gives one error.
		assertEquals(1, errors(validator, range, "2.8"));
		assertEquals(1, errors(validator, range, "10.25"));
		assertEquals(1, errors(validator, range, "0.25"));
		assertEquals(1, errors(readBack(validator), range, "0.25"));
		// Text that is not a number is one error.
		assertEquals(1, errors(validator, range, "high"));
		assertTrue(DecimalValidator.numbersEqual(2.5, 2.5));
		assertFalse(DecimalValidator.numbersEqual(4, 2));
	}

	@Test
	public void integerRangeAndStepAfterScaling() throws Exception {
		IntegerRangeValue range = new IntegerRangeValue(DomStub.element(null), "integer", null) {
			private static final long serialVersionUID = 1L;

			public Integer getMin() {
				return 0;
			}

			public Integer getMax() {
				return 100;
			}

			public Integer getStep() {
				return 20;
			}

			public Integer getMultiplier() {
				return 10;
			}
		};
		IntegerStepValidator validator = new IntegerStepValidator();
		// With a multiplier of 10, "2" becomes 20, one step of 20 above 0, and "10" becomes 100,
		// the maximum.
		assertEquals(0, errors(validator, range, "2"));
		assertEquals(0, errors(validator, range, "10"));
		// "3" becomes 30, between steps, and "12" becomes 120, above the maximum; "1.5" and "x"
		// are not integers.
		assertEquals(1, errors(validator, range, "3"));
		assertEquals(1, errors(validator, range, "12"));
		assertEquals(1, errors(readBack(validator), range, "12"));
		assertEquals(1, errors(validator, range, "1.5"));
		assertEquals(1, errors(validator, range, "x"));

		// Minimum 1 and step 2, with the maximum and multiplier left as the class gives them.
		IntegerRangeValue odd = new IntegerRangeValue(DomStub.element(null), "integer", null) {
			private static final long serialVersionUID = 1L;

			public Integer getMin() {
				return 1;
			}

			public Integer getStep() {
				return 2;
			}
		};
		/* the steps are counted from the lowest value */
		assertEquals(0, errors(validator, odd, "3"));
		assertEquals(1, errors(validator, odd, "4"));
	}

	@Test
	public void textOrNumberFromTheLists() throws Exception {
		StringValue2 values = new StringValue2(DomStub.element(null), "text", null) {
			private static final long serialVersionUID = 1L;

			public List<String> getTexts() {
				return Arrays.asList("auto");
			}

			public List<Integer> getNumbers() {
				return Arrays.asList(1, 2);
			}
		};
		// A value is accepted if it is in the text list or the number list: "auto" and "2" are,
		// "3" and "1.5" are not.
		assertEquals(0, errors(new TextNumberValidator(), values, "auto"));
		assertEquals(0, errors(new TextNumberValidator(), values, "2"));
		assertEquals(1, errors(new TextNumberValidator(), values, "3"));
		assertEquals(1, errors(readBack(new TextNumberValidator()), values, "3"));
		assertEquals(1, errors(new TextNumberValidator(), values, "1.5"));
		// In NUMBER mode the listed text "auto" is rejected.
		assertEquals(1, errors(new TextNumberValidator(InputMode.NUMBER), values, "auto"));
	}
}
