/*
 * Stand-in for the outside widget library's combo box (com.nokia.widgets),
 * which no registry serves: a JComboBox of plain objects.
 */
package com.nokia.widgets;

import javax.swing.JComboBox;

public class ComboBox extends JComboBox<Object> {

	private static final long serialVersionUID = 1L;

	public ComboBox() {
		super();
	}

	public ComboBox(Object[] items) {
		super(items);
	}
}
