/*
 * Validates a ManagedObject of type MRBTS against MetadataElement2. When the metadata defines no
 * properties, every parameter on the object is reported as a WARNING, in the order the parameters
 * were added. When getProperties is stubbed to return two scalar definitions, only the missing
 * required one is reported, as an ERROR. scalar builds such definitions over a DomStub element,
 * overriding name, required flag and kind.
 */
package com.nokia.em.poseidon.frameworks.raml.metadata;

import static org.junit.Assert.assertEquals;

import java.util.Arrays;
import java.util.List;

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

		// A metadata element built with null defines none of the object's parameters.
		new MetadataElement2("MRBTS", null).validate(context, mo);

		assertEquals(2, context.getErrors().size());
		for (ValidationError error : context.getErrors()) {
			assertEquals(ValidationError.Severity.WARNING, error.getSeverity());
		}
		// The warnings follow the order in which the parameters were added to the object.
		assertEquals("name", context.getErrors().get(0).getPropertyName());
		assertEquals("altitude", context.getErrors().get(1).getPropertyName());
	}

	/** A single-valued parameter, required or not; its node answers every attribute alike. */
	private static RamlProperty scalar(final String name, final boolean required) {
		return new RamlProperty(DomStub.element("1"), null) {
			private static final long serialVersionUID = 1L;

			@Override
			public String getName() {
				return name;
			}

			@Override
			public boolean isRequired() {
				return required;
			}

			@Override
			public boolean isScalarKind() {
				return true;
			}
		};
	}

	@Test
	public void aMissingRequiredParameterIsReportedAndAMissingOptionalOneIsNot() {
		// The object has no parameters, so both defined properties are missing and only the
		// required one counts.
		ManagedObject mo = new ManagedObject("PLMN-1/MRBTS-1", "MRBTS", null);
		final List<RamlProperty> properties = Arrays.asList(scalar("height", true), scalar("label", false));
		MetadataElement2 metadata = new MetadataElement2("MRBTS", null) {
			private static final long serialVersionUID = 1L;

			@Override
			public List<RamlProperty> getProperties() {
				return properties;
			}
		};
		ValidationContext context = new ValidationContext("");

		metadata.validate(context, mo);

		assertEquals(1, context.getErrors().size());
		assertEquals(ValidationError.Severity.ERROR, context.getErrors().get(0).getSeverity());
		assertEquals("height", context.getErrors().get(0).getPropertyName());
	}
}
