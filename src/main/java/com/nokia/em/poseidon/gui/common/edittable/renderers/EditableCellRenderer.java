/*
 * Renders ordinary table cells as a label that takes its read-only and separator settings from the
 * table model and draws a separator over its content. Each call to getTableCellRendererComponent
 * does four things in order: it stores a per-cell property from TableUtils as a client property,
 * lets the default renderer set the text and colours, copies the answers of a CheckableTableModel
 * into fields, and enables or disables the component. paintComponent later reads those fields. One
 * instance serves every cell, so the fields always describe the cell prepared most recently.
 */
package com.nokia.em.poseidon.gui.common.edittable.renderers;

import com.nokia.em.poseidon.gui.common.edittable.CheckableTableModel;
import com.nokia.widgets.util.TableUtils;

import java.awt.Component;
import java.awt.Graphics;

import javax.swing.JTable;
import javax.swing.SwingConstants;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.TableModel;

@SuppressWarnings("serial")
public class EditableCellRenderer extends DefaultTableCellRenderer 
{
    /**
     * Client-property keys and values, built once when the class loads and read by the constructor
     * and the render method.
     */
    private static final String[] strings = {
        decode( "" ),
        decode( "" ),
        decode( "" )
    };
    
    /**
     * Updated only for CheckableTableModel models; with any other model, both fields keep the
     * values left by the previous cell.
     */
    protected boolean showSeparator;
    protected boolean readOnly = false;
    
    /** Selects alternate code paths in the renderers of this package when non-zero. */
    public static int controlFlag;
    
    /** Decodes a string stored XOR-encoded with a five-value key. */
    private static String decode( final String encoded )
    {
        final char[] chars = encoded.toCharArray();
        for( int k = 0; k < chars.length; k++ )
        {
            final int key;
            // The key is picked by index modulo 5; index 7 gives 7 % 5 = 2 and so key 122. XOR is
            // its own inverse, so applying the same keys again restores the input.
            switch( k % 5 )
            {
            case 0:
                key = 19; break;
            case 1:
                key = 119; break;
            case 2:
                key = 122; break;
            case 3:
                key = 33; break;
            default:
                key = 32;
            }
            chars[k] = (char) ( chars[k] ^ key );
        }
        // Interning makes equal results share one String instance.
        return new String( chars ).intern();
    }
    
    public EditableCellRenderer() 
    {
        // Leading alignment follows the component orientation, so it means left in left-to-right
        // locales.
        this( SwingConstants.LEADING );
    }
    
    public EditableCellRenderer( final int horisontalAlignment )
    {
        setHorizontalAlignment( horisontalAlignment );
        // Set once per renderer, unlike the strings[2] property, which is replaced for every cell.
        putClientProperty( strings[0], strings[1] );
    }
    
    public void paintComponent( final Graphics g )
    {
        super.paintComponent( g );
        // Drawn after the default painting so the separator lies on top of the background and
        // text.
        if( showSeparator )
            RenderingUtils.paintSeparator( g, this, readOnly );
    }
    
    public Component getTableCellRendererComponent( final JTable table,
            final Object value,
            final boolean isSelected,
            final boolean hasFocus,
            final int row,
            final int column )
    {
        // Set before delegating to super, so the property is already in place while the default
        // renderer configures the label.
        putClientProperty( strings[2], TableUtils.getCellProperty( table, row, column ) );
        super.getTableCellRendererComponent( table, value, isSelected, hasFocus, row, column );
        
        final TableModel model = table.getModel();
        if(model instanceof CheckableTableModel) {
            showSeparator = ((CheckableTableModel)model).showsSeparator(row, column);
            readOnly = ((CheckableTableModel)model).isReadOnly(row, column);
        }
        
        // Runs on every call so that a disabled look from an earlier read-only cell does not carry
        // over to an editable one.
        RenderingUtils.setEnabledRecursive( this, !readOnly );
        
        return this;
    }
}
