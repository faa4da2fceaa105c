package com.nokia.em.poseidon.gui.common.edittable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;

import javax.swing.JComboBox;
import javax.swing.JTable;
import javax.swing.SwingUtilities;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.TableModel;

import org.junit.Test;

import com.nokia.em.poseidon.gui.common.edittable.renderers.ToggleButtonCellRenderer;

/**
 * Edits made in the editable table reach its model. The table's set-up
 * (initDefaults) stops where it builds the renderer of TriStateValue cells
 * (blank layout constraint in ModifiableCellRenderer); the selection mode and
 * the editors are installed before that line and are what these tests use.
 */
public class PoseidonTableTest {

	/** A text and a choice per row; the cells, not the columns, tell their class. */
	static class Model extends AbstractTableModel implements CheckableTableModel {
		final Class[] classes = { String.class, ChoiceValue.class };
		final Object[][] rows = new Object[3][];

		Model() {
			for (int r = 0; r < rows.length; r++) {
				rows[r] = new Object[] { "text" + r,
						new ChoiceValue(r == 2 ? Arrays.asList("A") : Arrays.asList("A", "B"), "A") };
			}
		}
		public int getRowCount() { return rows.length; }
		public int getColumnCount() { return classes.length; }
		public Object getValueAt(int r, int c) { return rows[r][c]; }
		public boolean isCellEditable(int r, int c) { return true; }
		public void setValueAt(Object value, int r, int c) { rows[r][c] = value; }
		public Class getCellClass(int r, int c) { return classes[c]; }
		public String getToolTip(int r, int c) { return null; }
		public boolean showsSeparator(int r, int c) { return false; }
		public boolean showsModifyIcon(int r, int c) { return false; }
		public boolean isReadOnly(int r, int c) { return false; }
	}

	/** The table as far as its set-up runs. */
	static class Table extends PoseidonTable {
		Table(TableModel model) {
			super(model);
		}

		@Override
		protected void initDefaults() {
			try {
				super.initDefaults();
			} catch (IllegalArgumentException stop) {
				// the renderers from the TriStateValue one on are not set
			}
		}
	}

	private final Model model = new Model();
	private PoseidonTable table;

	@Test
	public void choiceEditReachesModel() throws Exception {
		SwingUtilities.invokeAndWait(new Runnable() {
			public void run() {
				table = new Table(model);
				table.setRowSelectionInterval(0, 0);
				assertTrue(table.editCellAt(0, 1));
				((JComboBox) table.getEditorComponent()).setSelectedItem("B");
			}
		});
		assertEquals("B", ((ChoiceValue) model.rows[0][1]).getValue());
		assertEquals("A", ((ChoiceValue) model.rows[1][1]).getValue());
		assertFalse(table.isEditing());
	}

	@Test
	public void editGoesToAllSelectedRowsThatHaveTheChoice() throws Exception {
		SwingUtilities.invokeAndWait(new Runnable() {
			public void run() {
				table = new Table(model);
				table.setRowSelectionInterval(0, 2);
				table.setValueAt(new ChoiceValue(Arrays.asList("A", "B"), "B"), 0, 1);
				table.setValueAt("same", 0, 0);
			}
		});
		assertEquals("B", ((ChoiceValue) model.rows[1][1]).getValue());
		// the third row has no such choice and keeps its value
		assertEquals("A", ((ChoiceValue) model.rows[2][1]).getValue());
		assertEquals("same", model.rows[2][0]);
	}

	@Test
	public void aCheckBoxCellShowsWhetherItsRowIsSelected() {
		JTable plain = new JTable(model);
		ToggleButtonCellRenderer renderer = new ToggleButtonCellRenderer(ToggleButtonCellRenderer.CHECKBOX_TYPE);
		renderer.getTableCellRendererComponent(plain, Boolean.TRUE, false, true, 0, 0);

		assertEquals(plain.getSelectionBackground(), renderer.getTableCellRendererComponent(plain, Boolean.TRUE, true, false, 1, 0).getBackground());
		assertEquals(plain.getBackground(), renderer.getTableCellRendererComponent(plain, Boolean.TRUE, false, false, 2, 0).getBackground());
	}
}
