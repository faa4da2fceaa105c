package com.nokia.em.poseidon.gui.raml.edit;

import com.nokia.em.poseidon.frameworks.raml.metadata.RamlProperty;

/**
 * The editor a RAML property refers to, registered with the runtime. A property it
 * reports as editable is kept by this editor: validation skips it and the compare
 * dialog does not write it.
 */
public interface Editor {
	/**
	 * Asked for each property; true means this editor, not the caller, owns the value.
	 */
	boolean isEditable(RamlProperty property);
}
