package com.nokia.em.poseidon.frameworks.i18n.resourcebuilders;

import com.nokia.em.poseidon.frameworks.i18n.ResourceBuilder;

import java.awt.Color;

/**
 * Builds a color from its number (decimal, octal or hexadecimal as Color.decode reads it).
 */
public class ColorBuilder implements ResourceBuilder {

	public Object build(String value) {
		try {
			// Surrounding spaces are allowed; text that is not a number gives null.
			return Color.decode(value.trim());
		} catch (NumberFormatException e) {
			return null;
		}
	}
}
