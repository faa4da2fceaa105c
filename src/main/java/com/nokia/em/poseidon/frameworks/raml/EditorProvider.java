package com.nokia.em.poseidon.frameworks.raml;

import com.nokia.em.poseidon.frameworks.raml.metadata.RamlProperty;
import com.nokia.em.poseidon.gui.raml.edit.Editor;

/**
 * The editor used when none is registered with the runtime: it keeps no parameter to itself,
 * so every parameter is validated and may be written.
 */
public final class EditorProvider {
	/**
	 * One shared instance, so getDefault returns the same object on every call.
	 */
	private static final Editor DEFAULT = new Editor() {
		@Override
		public boolean isEditable(RamlProperty property) {
			return false;
		}
	};

	private EditorProvider() {
	}

	public static Editor getDefault() {
		return DEFAULT;
	}
}
