package com.nokia.em.poseidon.frameworks.i18n.resourcebuilders;

import com.nokia.em.poseidon.frameworks.i18n.ResourceBuilder;

import java.awt.Font;

/**
 * Builds a font from a description in the form Font.decode reads.
 */
public class FontBuilder implements ResourceBuilder {

	public Object build(String description) {
		// Font.decode returns a default font rather than null for unknown names.
		return Font.decode(description);
	}
}
