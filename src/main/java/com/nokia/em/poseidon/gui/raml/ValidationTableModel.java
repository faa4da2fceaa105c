package com.nokia.em.poseidon.gui.raml;

import java.util.ArrayList;
import java.util.List;

import javax.swing.table.AbstractTableModel;

import com.nokia.em.poseidon.frameworks.raml.ValidationError;

/**
 * The findings of a validation, one a row: severity, object, parameter, element and
 * message, and the severity once more when the table has the severity column.
 */
class ValidationTableModel extends AbstractTableModel {
	private static final long serialVersionUID = 1L;

	private final String[] headers;
	private final List<ValidationError> results = new ArrayList<ValidationError>();

	ValidationTableModel(String[] headers) {
		this.headers = headers;
	}

	public void setResults(List<ValidationError> errors) {
		// The findings are copied into this model's own list, and a null list leaves the table
		// empty.
		results.clear();
		if (errors != null) {
			results.addAll(errors);
		}
		fireTableDataChanged();
	}

	public ValidationError getError(int row) {
		// A row outside the list, such as -1 for no selection, gives null instead of throwing.
		return row >= 0 && row < results.size() ? results.get(row) : null;
	}

	@Override
	public int getRowCount() {
		return results.size();
	}

	@Override
	public int getColumnCount() {
		return headers.length;
	}

	@Override
	public String getColumnName(int column) {
		return headers[column];
	}

	@Override
	public Object getValueAt(int row, int column) {
		// Unlike getError, a row outside the list throws here.
		ValidationError error = results.get(row);
		switch (column) {
		case 0:
			return error.getSeverity();
		case 1:
			return error.getPath();
		case 2:
			return error.getPropertyName();
		case 3:
			return error.getObjectName();
		case 4:
			return error.getMessage() == null ? "" : error.getMessage();
		default:
			// Any column past the message repeats the severity, as text.
			return String.valueOf(error.getSeverity());
		}
	}

	/** The message column takes an editor so that its text can be selected and copied. */
	@Override
	public boolean isCellEditable(int row, int column) {
		return column == 4;
	}

	/** The findings are read-only: what an editor or the hover tip writes back is not kept. */
	@Override
	public void setValueAt(Object value, int row, int column) {
	}
}
