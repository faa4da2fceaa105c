/*
 * Stand-in for the outside widget library's combo box cell editor
 * (com.nokia.widgets.table): a table cell editor that edits with a combo
 * box, or with a toggle button (check box or radio button) for on/off
 * values.
 */
package com.nokia.widgets.table;

import javax.swing.AbstractButton;
import javax.swing.DefaultCellEditor;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.SwingConstants;

public class ComboBoxCellEditor extends DefaultCellEditor {

	private static final long serialVersionUID = 1L;

	public ComboBoxCellEditor(JComboBox comboBox) {
		super(comboBox);
	}

	public ComboBoxCellEditor(final AbstractButton button) {
		super(new JCheckBox());
		editorComponent = button;
		button.setHorizontalAlignment(SwingConstants.CENTER);
		delegate = new EditorDelegate() {

			private static final long serialVersionUID = 1L;

			@Override
			public void setValue(Object value) {
				button.setSelected(Boolean.TRUE.equals(value)
						|| (value instanceof String && Boolean.parseBoolean((String) value)));
			}

			@Override
			public Object getCellEditorValue() {
				return Boolean.valueOf(button.isSelected());
			}
		};
		button.addActionListener(delegate);
		button.setRequestFocusEnabled(false);
	}
}
