package com.nokia.em.poseidon.frameworks.raml.metadata;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

import com.nokia.em.poseidon.frameworks.raml.ManagedObject;
import com.nokia.em.poseidon.frameworks.raml.Property;
import com.nokia.em.poseidon.frameworks.raml.ValidationContext;
import com.nokia.em.poseidon.frameworks.raml.ValidationError;

public class MetadataElement2Test {

	@Test
	public void everyParameterTheMetadataDoesNotDefineIsReported() {
		ManagedObject mo = new ManagedObject("PLMN-1/MRBTS-1", "MRBTS", null);
		mo.addParam(new Property("name", "site"));
		mo.addParam(new Property("altitude", "12"));
		ValidationContext context = new ValidationContext("");

		// The test expects this metadata to define none of the object's parameters: one warning
		// per parameter, in the order they were added.
		new MetadataElement2("MRBTS", null).validate(context, mo);

		assertEquals(2, context.getErrors().size());
		for (ValidationError error : context.getErrors()) {
			assertEquals(ValidationError.Severity.WARNING, error.getSeverity());
		}
		assertEquals("name", context.getErrors().get(0).getPropertyName());
		assertEquals("altitude", context.getErrors().get(1).getPropertyName());
	}
}
