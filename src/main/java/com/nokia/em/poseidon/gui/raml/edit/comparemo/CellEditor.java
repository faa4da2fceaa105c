package com.nokia.em.poseidon.gui.raml.edit.comparemo;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.AbstractCellEditor;
import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JTable;
import javax.swing.SwingConstants;
import javax.swing.plaf.basic.BasicArrowButton;
import javax.swing.table.TableCellEditor;
import javax.swing.table.TableCellRenderer;

import net.miginfocom.swing.MigLayout;

/**
 * The column between the two values: a left arrow that copies the right value to the left,
 * and a right arrow that copies the left value to the right.
 */
public class CellEditor extends AbstractCellEditor implements TableCellEditor, TableCellRenderer, ActionListener {
	private static final long serialVersionUID = 1L;

	/** Static switch of the compare classes (0: the normal behaviour). */
	public static int mode;

	/**
	 * One panel serves every row, as renderer and as editor, so configure resets its state on each
	 * call.
	 */
	private final JPanel panel = new JPanel(new MigLayout("insets 0, gap 0, center"));
	private final JButton leftEditor = new BasicArrowButton(SwingConstants.WEST);
	private final JButton rightEditor = new BasicArrowButton(SwingConstants.EAST);
	private JTable table;
	private int row = -1;
	private Object value;

	public CellEditor() {
		panel.add(leftEditor);
		panel.add(rightEditor);
		leftEditor.addActionListener(this);
		rightEditor.addActionListener(this);
	}

	public Component getLeftEditor() {
		return leftEditor;
	}

	public Component getRightEditor() {
		return rightEditor;
	}

	@Override
	public Component getTableCellEditorComponent(JTable table, Object value, boolean isSelected, int row,
			int column) {
		this.table = table;
		// The row and table are kept so the arrow action knows where to copy.
		this.row = row;
		this.value = value;
		return configure(table, isSelected, true, row);
	}

	@Override
	public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected,
			boolean hasFocus, int row, int column) {
		// The arrows are greyed when the arrow cell of that row is not editable.
		return configure(table, isSelected, table.isCellEditable(row, column), row);
	}

	private Component configure(JTable table, boolean isSelected, boolean enabled, int row) {
		panel.setBackground(isSelected ? table.getSelectionBackground() : table.getBackground());
		leftEditor.setEnabled(enabled);
		rightEditor.setEnabled(enabled);
		return panel;
	}

	@Override
	public Object getCellEditorValue() {
		// The arrow cell has no value of its own; the value it was handed is given back unchanged.
		return value;
	}

	/** Copies the value of one side to the other in the row being edited. */
	@Override
	public void actionPerformed(ActionEvent e) {
		// Nothing to do before an edit has started on some row.
		if (table == null || row < 0) {
			return;
		}
		// Columns 1 and 3 hold the left and right values. A copy only goes into a side that is
		// editable; otherwise the click is ignored.
		if (e.getSource() == leftEditor && table.isCellEditable(row, 1)) {
			table.setValueAt(table.getValueAt(row, 3), row, 1);
		} else if (e.getSource() == rightEditor && table.isCellEditable(row, 3)) {
			table.setValueAt(table.getValueAt(row, 1), row, 3);
		} else {
			return;
		}
		// Ends the edit so the table takes back the cell; the repaint then shows the copied value.
		stopCellEditing();
		table.repaint();
	}
}
