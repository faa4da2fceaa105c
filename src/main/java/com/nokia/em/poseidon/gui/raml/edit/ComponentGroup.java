package com.nokia.em.poseidon.gui.raml.edit;

import java.util.ArrayList;
import java.util.List;

import javax.swing.JComboBox;
import javax.swing.JComponent;

import com.nokia.em.poseidon.frameworks.raml.metadata.values.CompositeValue;

/**
 * The fields of a parameter made of flags: one choice box a flag, all set from the stored number.
 */
class ComponentGroup {
	private final List<CompositeValue> flags;
	private final List<JComponent> components = new ArrayList<JComponent>();

	ComponentGroup(List<CompositeValue> flags) {
		this.flags = flags;
		for (int i = 0; i < flags.size(); i++) {
			JComboBox<String> box = new JComboBox<String>(
					new String[] { Boolean.toString(true), Boolean.toString(false) });
			box.setEnabled(!flags.get(i).isReadOnly());
			components.add(box);
		}
	}

	@SuppressWarnings("rawtypes")
	List getComponents() {
		return components;
	}

	/** Shows the flags of a stored number. */
	void setValue(String value) {
		int number;
		try {
			// Null, empty or non-numeric text shows the flags as for 0. Spaces around a number are
			// trimmed.
			number = value == null || value.isEmpty() ? 0 : Integer.parseInt(value.trim());
		} catch (NumberFormatException e) {
			number = 0;
		}
		for (int i = 0; i < flags.size(); i++) {
			((JComboBox<?>) components.get(i)).setSelectedIndex(flags.get(i).get(number) ? 0 : 1);
		}
	}
}
