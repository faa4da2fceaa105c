package com.nokia.em.poseidon.frameworks.raml;

import com.nokia.em.poseidon.frameworks.raml.metadata.RamlProperty;
import com.nokia.em.poseidon.gui.raml.edit.Editor;

/**
 * The editor used when none is registered with the runtime: every parameter may be edited.
 */
public final class EditorProvider {
	private static final Editor DEFAULT = new Editor() {
		@Override
		public boolean isEditable(RamlProperty property) {
			return true;
		}
	};

	private EditorProvider() {
	}

	public static Editor getDefault() {
		return DEFAULT;
	}
}
