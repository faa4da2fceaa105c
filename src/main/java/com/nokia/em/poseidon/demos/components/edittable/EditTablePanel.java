/*
 * Builds a demo page where a button creates, once, a PoseidonTable over DemoModel, a four-row,
 * six-column model held in an Object array. Edits go through setValueAt. It keeps a single default
 * row, updates the mode choice in place, and replaces the row's state cell with a modified marker.
 * The state and lock columns are never editable, and a row whose lock flag is set has no editable
 * cell.
 */
package com.nokia.em.poseidon.demos.components.edittable;

import com.nokia.em.poseidon.gui.common.edittable.CheckableTableModel;
import com.nokia.em.poseidon.gui.common.edittable.ChoiceValue;
import com.nokia.em.poseidon.gui.common.edittable.EditFlag;
import com.nokia.em.poseidon.gui.common.edittable.ExtendedTableModel;
import com.nokia.em.poseidon.gui.common.edittable.FlagValue;
import com.nokia.em.poseidon.gui.common.edittable.PoseidonTable;
import com.nokia.em.poseidon.gui.common.edittable.TriStateValue;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Arrays;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.table.AbstractTableModel;

import net.miginfocom.swing.MigLayout;

/**
 * Demo page of the editable table: a table whose rows have a cell of each edit
 * type, a text, a check box, a radio button (one row is the default), a choice,
 * and two shown-only cells, the row's state (marked as modified once the row is
 * edited) and its lock (a locked row is read-only).
 */
public class EditTablePanel extends JPanel
{
    public EditTablePanel()
    {
        // One column: a row for the button and status, then a growing row that receives the table.
        super(new MigLayout("", "[grow,fill]", "[][grow,fill]"));
        final JButton show = new JButton("Show the table");
        final JLabel status = new JLabel();
        show.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent e)
            {
                // A failure while creating the table is shown beside the button, and the button
                // stays enabled, so the user can press it again.
                try
                {
                    PoseidonTable table = new PoseidonTable(new DemoModel());
                    table.setFillsViewportHeight(true);
                    // cell 0 1 places the table in the growing second row, below the button and
                    // status.
                    add(new JScrollPane(table), "cell 0 1");
                    // The button is disabled only after success, so no second table is added to
                    // the same cell.
                    show.setEnabled(false);
                } catch (RuntimeException ex)
                {
                    status.setText(String.valueOf(ex));
                }
                // Revalidated in both outcomes, because either the table or the status text
                // changed the layout.
                revalidate();
            }
        });
        // split 2 shares the first cell between the button and the status label, and wrap then
        // ends the row.
        add(show, "split 2, growx 0");
        add(status, "wrap");
    }

    /**
     * The rows of the demo table.
     */
    static class DemoModel extends AbstractTableModel implements CheckableTableModel, ExtendedTableModel
    {
        /**
         * Column indices into each row array; they must match the order of COLUMNS and CLASSES.
         */
        static final int NAME = 0;
        static final int ENABLED = 1;
        static final int DEFAULT = 2;
        static final int MODE = 3;
        static final int STATE = 4;
        static final int LOCKED = 5;

        private static final String[] COLUMNS = { "Name", "Enabled", "Default", "Mode", "State", "Locked" };
        /**
         * Indexed like COLUMNS; it answers both getColumnClass and getCellClass.
         */
        private static final Class[] CLASSES = { String.class, Boolean.class, EditFlag.class,
            ChoiceValue.class, TriStateValue.class, FlagValue.class };
        private static final List<String> MODES = Arrays.asList("Manual", "Automatic", "Off");

        private final Object[][] rows = new Object[4][];

        DemoModel()
        {
            for (int row = 0; row < rows.length; row++)
            {
                String name = "Item " + (row + 1);
                // Example for row index 1: name Item 2, enabled FALSE because 1 is odd, not the
                // default, mode Automatic (1 % 3 = 1), state unmodified, unlocked. Only index 0
                // starts as the default, and only index 3, the last row, starts locked.
                rows[row] = new Object[] { name, Boolean.valueOf(row % 2 == 0), new EditFlag(row == 0),
                    new ChoiceValue(MODES, MODES.get(row % MODES.size())),
                    new TriStateValue(name, null, false), new FlagValue(row == rows.length - 1) };
            }
        }

        public int getRowCount()
        {
            return rows.length;
        }

        public int getColumnCount()
        {
            return COLUMNS.length;
        }

        public String getColumnName(int column)
        {
            return COLUMNS[column];
        }

        public Class getColumnClass(int column)
        {
            return CLASSES[column];
        }

        public Object getValueAt(int row, int column)
        {
            return rows[row][column];
        }

        public boolean isCellEditable(int row, int column)
        {
            // STATE and LOCKED are never edited through the table, and for a locked row isReadOnly
            // blocks every other column, so a locked row has no editable cell.
            return !isReadOnly(row, column) && column != STATE && column != LOCKED;
        }

        public void setValueAt(Object value, int row, int column)
        {
            // The EditFlag objects of the default column are never replaced, only switched. The
            // editor may hand back an EditFlag or a Boolean, and any other value counts as not
            // chosen.
            if (column == DEFAULT)
            {
                // one row is the default: choosing it clears the others
                boolean chosen = value instanceof EditFlag ? ((EditFlag)value).getEnabled() : Boolean.TRUE.equals(value);
                if (chosen)
                {
                    // Example: choosing row 2 sets the flags to false, false, true, false. All
                    // rows are refired because up to two of them changed.
                    for (int other = 0; other < rows.length; other++)
                        ((EditFlag)rows[other][DEFAULT]).setEnabled(other == row);
                    fireTableRowsUpdated(0, rows.length - 1);
                }
                else
                {
                    ((EditFlag)rows[row][DEFAULT]).setEnabled(false);
                }
            }
            else if (column == MODE && value instanceof ChoiceValue)
            {
                ((ChoiceValue)rows[row][MODE]).setValue(((ChoiceValue)value).getValue());
            }
            else
            {
                // Other columns store the editor's value as it is, replacing the cell object.
                rows[row][column] = value;
            }
            // Any edit, even clearing the default, replaces the state with a modified
            // TriStateValue; the row is then refired to show it.
            rows[row][STATE] = new TriStateValue(String.valueOf(rows[row][NAME]), null, true);
            fireTableRowsUpdated(row, row);
        }

        /**
         * Every cell of a column has the same class; the row argument is unused.
         */
        public Class getCellClass(int row, int column)
        {
            return CLASSES[column];
        }

        public String getToolTip(int row, int column)
        {
            // The tooltip is the cell's string form, so it depends on the toString of each value
            // class.
            return String.valueOf(rows[row][column]);
        }

        public boolean showsSeparator(int row, int column)
        {
            return false;
        }

        public boolean showsModifyIcon(int row, int column)
        {
            return column == STATE;
        }

        public boolean isReadOnly(int row, int column)
        {
            // Example with the initial data: isReadOnly(3, NAME) is true because row 3 is locked,
            // and isReadOnly(3, LOCKED) is false.
            return ((FlagValue)rows[row][LOCKED]).isSet() && column != LOCKED;
        }
    }
}
