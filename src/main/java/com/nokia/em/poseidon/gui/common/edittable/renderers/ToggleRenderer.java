/*
 * Renders a table cell either as a centred, opaque check box or through a plain text renderer,
 * chosen once per instance by the constructor flag, not by the value's type. Both paths end alike:
 * the component is enabled only when the table is enabled and, for a CheckableTableModel, the cell
 * is not read-only.
 */
package com.nokia.em.poseidon.gui.common.edittable.renderers;

import com.nokia.em.poseidon.gui.common.edittable.CheckableTableModel;
import com.nokia.em.poseidon.gui.common.edittable.FlagValue;

import java.awt.Component;

import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JTable;
import javax.swing.SwingConstants;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableModel;

/**
 * Renders a flag value as a check box, or any other value (a choice) as its
 * text.
 */
public class ToggleRenderer implements TableCellRenderer 
{
    /**
     * Fixed at construction, so a flag renderer draws every value as a check box.
     */
    private final boolean flag;
    private final JCheckBox checkBox = new JCheckBox();
    private final DefaultTableCellRenderer textRenderer = new DefaultTableCellRenderer();

    /**
     * @param flag <code>true</code> to render flag values as check boxes
     */
    public ToggleRenderer( final boolean flag )
    {
        this.flag = flag;
        checkBox.setHorizontalAlignment( SwingConstants.CENTER );
        checkBox.setBorderPainted( false );
        checkBox.setOpaque( true );
    }

    public Component getTableCellRendererComponent( final JTable table, final Object value,
                                                    final boolean isSelected, final boolean hasFocus,
                                                    final int row, final int column )
    {
        final JComponent component;
        if( flag )
        {
            // Anything that is not a FlagValue, null included, renders unchecked.
            checkBox.setSelected( ( value instanceof FlagValue ) && ( (FlagValue)value ).isSet() );
            // The same check box serves every cell, so colours are reset on each call to match the
            // row's selection.
            checkBox.setForeground( isSelected ? table.getSelectionForeground() : table.getForeground() );
            checkBox.setBackground( isSelected ? table.getSelectionBackground() : table.getBackground() );
            component = checkBox;
        }
        else
        {
            component = (JComponent)textRenderer.getTableCellRendererComponent( table, value,
                    isSelected, hasFocus, row, column );
        }
        final TableModel model = table.getModel();
        final boolean readOnly = ( model instanceof CheckableTableModel )
                && ( (CheckableTableModel)model ).isReadOnly( row, column );
        // Applied on every call because components are reused: a read-only cell in an enabled
        // table still comes out disabled.
        RenderingUtils.setEnabledRecursive( component, table.isEnabled() && !readOnly );
        return component;
    }
}
