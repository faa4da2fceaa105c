/*
 * Turns each value into text before the default renderer draws it. A RamlProperty shows its name,
 * a CompositeValue is indented by four spaces, an array of lists and null show as empty, and any
 * other value shows its toString.
 */
package com.nokia.em.poseidon.gui.raml.edit.comparemo;

import java.awt.Component;
import java.util.List;

import javax.swing.JTable;
import javax.swing.table.DefaultTableCellRenderer;

import com.nokia.em.poseidon.frameworks.raml.metadata.RamlProperty;
import com.nokia.em.poseidon.frameworks.raml.metadata.values.CompositeValue;

/**
 * Renders the parameter column (the name, a flag indented under its parameter) and the
 * column of the allowed values (a list as its items).
 */
public class ValueCellRenderer extends DefaultTableCellRenderer {
	private static final long serialVersionUID = 1L;

	@Override
	public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected,
			boolean hasFocus, int row, int column) {
		return super.getTableCellRendererComponent(table, text(value), isSelected, hasFocus, row, column);
	}

	private static String text(Object value) {
		if (value instanceof RamlProperty) {
			return ((RamlProperty) value).getName();
		}
		if (value instanceof CompositeValue) {
			return "    " + value;
		}
		if (value instanceof List[]) {
			return "";
		}
		if (value instanceof List) {
			StringBuilder text = new StringBuilder();
			for (Object item : (List<?>) value) {
				// The separator is added only once the text is non-empty, so [a, b, c] gives "a /
				// b / c".
				text.append(text.length() == 0 ? "" : " / ").append(item);
			}
			return text.toString();
		}
		return value == null ? "" : value.toString();
	}
}
