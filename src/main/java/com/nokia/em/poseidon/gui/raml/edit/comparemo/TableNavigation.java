/*
 * Adds key bindings to a JTable. bindKey maps Ctrl plus the enum's arrow key to an action that
 * moves the selection one column by the enum's step, staying in the selected row. installFocusTab
 * replaces the table's Tab action with a FocusTabAction that wraps the original one.
 */
package com.nokia.em.poseidon.gui.raml.edit.comparemo;

import java.awt.event.ActionEvent;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.JComponent;
import javax.swing.JTable;
import javax.swing.KeyStroke;

/**
 * Keys of the compare table: Ctrl+Right and Ctrl+Left go to the next and previous cell of
 * the row, and Tab in the arrow column works the arrows.
 */
final class TableNavigation {

	enum NavigationAction {
		SELECT_NEXT_COLUMN_CELL(KeyEvent.VK_RIGHT, 1), SELECT_PREVIOUS_COLUMN_CELL(KeyEvent.VK_LEFT, -1);

		private final int key;
		private final int step;

		NavigationAction(int key, int step) {
			this.key = key;
			this.step = step;
		}
	}

	private TableNavigation() {
	}

	static void bindKey(final JTable table, final NavigationAction navigation) {
		// The enum constant itself is the key that links the input map to the action map. This map
		// fires while a component inside the table, such as a cell editor, has focus.
		table.getInputMap(JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT)
				.put(KeyStroke.getKeyStroke(navigation.key, InputEvent.CTRL_DOWN_MASK), navigation);
		table.getActionMap().put(navigation, new AbstractAction() {
			private static final long serialVersionUID = 1L;

			@Override
			public void actionPerformed(ActionEvent e) {
				int row = table.getSelectedRow();
				int column = table.getSelectedColumn() + navigation.step;
				// With five columns and column 4 selected, a right step gives 5 and nothing
				// happens; with no row selected, row is -1 and nothing happens.
				if (row >= 0 && column >= 0 && column < table.getColumnCount()) {
					table.changeSelection(row, column, false, false);
				}
			}
		});
	}

	static void installFocusTab(JTable table) {
		KeyStroke tab = KeyStroke.getKeyStroke(KeyEvent.VK_TAB, 0);
		Object key = table.getInputMap(JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT).get(tab);
		if (key == null) {
			return;
		}
		Action tabAction = table.getActionMap().get(key);
		if (tabAction != null) {
			table.getActionMap().put(key, new FocusTabAction(table, tabAction));
		}
	}
}
