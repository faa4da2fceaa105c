/*
 * Renders table header cells centred, taking colours, font and border from the table header and
 * UIManager. It shows a TriStateValue's text and icon, an Icon, or a value's string beside a 16x16
 * blank icon. A table client property that is absent or TRUE lets the renderer copy a per-column
 * flag from TableUtils onto itself. The static EditableCellRenderer.controlFlag changes how values
 * are handled. When it is zero, the TriStateValue and Icon branches return early; otherwise they
 * fall through to later checks that can overwrite the icon and text. Every path ends by choosing
 * between the inherited alternate and default margins.
 */
package com.nokia.em.poseidon.gui.common.edittable.renderers;

import com.nokia.em.poseidon.gui.common.edittable.TriStateValue;
import com.nokia.widgets.icons.BlankIcon;
import com.nokia.widgets.util.TableUtils;

import java.awt.Component;

import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JTable;
import javax.swing.SwingConstants;
import javax.swing.UIManager;
import javax.swing.table.JTableHeader;

public class HeaderCellRenderer extends com.nokia.widgets.table.HeaderCellRenderer 
{
    private static final String[] strings = {
        decode( "" ),
        decode( "" ),
        decode( "" ),
        decode( "" )
    };
    /**
     * Shared by all instances; text-only cells get this blank icon, so the icon slot is filled
     * even when there is nothing to show.
     */
    private static BlankIcon placeholderIcon = new BlankIcon(16, 16);
    
    /** Decodes a string stored XOR-encoded with a five-value key. */
    private static String decode( final String encoded )
    {
        final char[] chars = encoded.toCharArray();
        for( int k = 0; k < chars.length; k++ )
        {
            final int key;
            // Same scheme as the other renderers but with its own keys; index 3 gives 3 % 5 = 3
            // and so key 47.
            switch( k % 5 )
            {
            case 0:
                key = 112; break;
            case 1:
                key = 42; break;
            case 2:
                key = 94; break;
            case 3:
                key = 47; break;
            default:
                key = 118;
            }
            chars[k] = (char) ( chars[k] ^ key );
        }
        return new String( chars ).intern();
    }
    
    public HeaderCellRenderer() 
    {
        setHorizontalAlignment( SwingConstants.CENTER );
    }
    
    public Component getTableCellRendererComponent( final JTable table, final Object value,
                                                    final boolean isSelected, final boolean hasFocus,
                                                    final int row, final int column )
    {
        // Read once, so every branch below sees the same value during this call.
        final int flag = EditableCellRenderer.controlFlag;
        
        if( table != null ) {
            final JTableHeader header = table.getTableHeader();
            // Stores the header in the inherited tableHeader field, which becomes null when the
            // table has no header.
            tableHeader = header;
            if( header != null ) {
                final Object property = table.getClientProperty( strings[0] );
                // A missing property counts as enabled; only a value other than TRUE, such as
                // Boolean.FALSE, skips the column flag.
                if( ( property == null )
                    || Boolean.TRUE.equals( property ) )
                {
                    final boolean value1 = TableUtils.getColumnFlag( header, column );
                    putClientProperty( strings[2], value1 );
                }
                
                // A disabled table uses a UIManager colour instead of the header's foreground.
                setForeground( table.isEnabled() ? header.getForeground() : 
                    UIManager.getColor( strings[1] ) );
                setBackground( header.getBackground() );
                setFont( header.getFont() );
            }
            
            // The border is set whenever a table is given, even if that table has no header.
            setBorder( UIManager.getBorder(strings[3] ) );
        }
        
        if( value instanceof TriStateValue )
        {
            setText( ( (TriStateValue)value ).getText() );
            setIcon( ( (TriStateValue)value ).getIcon() );
            // With the flag at zero a TriStateValue finishes here; otherwise it falls through to
            // the checks below, which can replace the text and icon just set.
            if( flag == 0 )
            {
                setMargin( TableUtils.useAlternateMargin( table ) ? alternateMargin : defaultMargin );
                return this;
            }
        }
        
        if( value instanceof Icon )
        {
            setIcon( (Icon)value );
            if( flag == 0 )
            {
                setMargin( TableUtils.useAlternateMargin( table ) ? alternateMargin : defaultMargin );
                return this;
            }
        }
        
        // ImageIcon is an Icon, so with the flag at zero an ImageIcon has already returned above
        // and only the else branch is reachable here. With a non-zero flag, an ImageIcon ends up
        // with its toString text and the placeholder icon.
        if( value instanceof ImageIcon )
        {
            setIcon( (ImageIcon)value );
            if( flag != 0 )
            {
                setText( value.toString() );
                setIcon( placeholderIcon );
            }
        }
        else
        {
            // A null value fails every instanceof test and reaches this toString call, which
            // throws NullPointerException.
            setText( value.toString() );
            setIcon( placeholderIcon );
        }
        
        // Reached by every value that did not return early, including TriStateValue and Icon
        // values when the flag is non-zero.
        setMargin( TableUtils.useAlternateMargin( table ) ? alternateMargin : defaultMargin );
        return this;
    }
}
