package com.nokia.em.poseidon.frameworks.i18n.resourcebuilders;

import com.nokia.em.poseidon.frameworks.i18n.ResourceBuilder;

import javax.swing.KeyStroke;

/**
 * Builds a key stroke from a description in the form KeyStroke.getKeyStroke(String) reads.
 */
public class KeyStrokeBuilder implements ResourceBuilder {

	public Object build(String description) {
		// Gives null for a description it cannot parse.
		return KeyStroke.getKeyStroke(description);
	}
}
