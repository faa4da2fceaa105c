/*
 * Renders a cell as a panel with a text label in one BorderLayout region and an icon label in a
 * region the caller chooses; the icon label can mark modified TriStateValue cells. For each cell,
 * getTableCellRendererComponent resets the separator, read-only and modify-icon flags and refills
 * them from a CheckableTableModel. It then picks the colours and border from the table, selection
 * and focus state, passes the value to updateValue and tags the text label with a per-cell
 * property. paintComponent draws the separator from those fields afterwards. revalidate, repaint
 * and boolean property-change notifications do nothing, in the same way DefaultTableCellRenderer
 * overrides them, so preparing each cell sends no layout or repaint requests.
 */
package com.nokia.em.poseidon.gui.common.edittable.renderers;

import com.nokia.em.poseidon.gui.common.edittable.CheckableTableModel;
import com.nokia.em.poseidon.gui.common.edittable.ChoiceValue;
import com.nokia.em.poseidon.gui.common.edittable.TriStateValue;
import com.nokia.em.poseidon.util.concurrency.NamedThread;
import com.nokia.widgets.util.TableUtils;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;
import java.awt.Rectangle;

import javax.swing.Icon;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTable;
import javax.swing.UIManager;
import javax.swing.border.Border;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableModel;

public class ModifiableCellRenderer extends JPanel implements TableCellRenderer 
{
    private static final String[] strings = {
        decode( "" ),
        decode( "" ),
        decode( "" ),
        decode( "" ),
        decode( "" ),
        decode( "" ),
        decode( "" ),
        decode( "" )
    };
    
    /**
     * Border for unfocused cells, shared by all instances. It is looked up once when the class
     * loads, so a later look-and-feel change does not update it.
     */
    protected static Border cellBorder = UIManager.getBorder( decode( "" ) );
    
    protected JLabel textLabel;
    protected JLabel iconLabel;
    
    protected boolean showSeparator;
    protected boolean readOnly;
    protected boolean showModifyIcon;
    /**
     * The model of the table rendered most recently, replaced on every render call.
     */
    protected TableModel tableModel;
    
    /**
     * The last TriStateValue rendered; a later value of another type leaves it unchanged.
     */
    protected TriStateValue cellValue;
    
    private Icon modifyIcon;
    
    /** Decodes a string stored XOR-encoded with a five-value key. */
    private static String decode( final String encoded )
    {
        final char[] chars = encoded.toCharArray();
        for( int k = 0; k < chars.length; k++ )
        {
            final int key;
            switch( k % 5 )
            {
            case 0:
                key = 106; break;
            case 1:
                key = 8; break;
            case 2:
                key = 15; break;
            case 3:
                key = 119; break;
            default:
                key = 59;
            }
            chars[k] = (char) ( chars[k] ^ key );
        }
        return new String( chars ).intern();
    }
    
    public ModifiableCellRenderer(Icon modifyIcon, String position, int horizontalAlignment)
    {
        // Checked before any layout is built, so an unknown position makes the constructor throw
        // IllegalArgumentException and a null position throws NullPointerException inside
        // validateKey.
        position = validateKey(position);
        
        setLayout(new BorderLayout());
        
        this.modifyIcon = modifyIcon;
        
        createLabels(position, horizontalAlignment);
    }
    
    /**
     * Takes effect at the next updateValue call; cells already painted keep the old icon until
     * they are rendered again.
     */
    public void setModifyIcon(Icon modifyIcon)
    {
        this.modifyIcon = modifyIcon;
    }
    
    public void paintComponent( final Graphics g )
    {
        super.paintComponent( g );
        
        if( showSeparator )
            RenderingUtils.paintSeparator( g, this, readOnly );
    }
    
    public void setForeground( final Color foreground )
    {
        super.setForeground( foreground );
        
        // The look and feel can call setForeground while the JPanel constructor is still running,
        // before createLabels has created textLabel.
        if( null != textLabel )
            textLabel.setForeground( foreground );
    }
    
    public void revalidate() {}
    
    public void repaint( long tm, int x, int y, int width, int height ) {}
    
    public void repaint( Rectangle r ) {}
    
    public void firePropertyChange( final String propertyName, final boolean oldValue, final boolean newValue ) {}
    
    public Component getTableCellRendererComponent( final JTable table, final Object value,
                                                    final boolean isSelected, final boolean hasFocus,
                                                    final int row, final int column )
    {
        final int flag = EditableCellRenderer.controlFlag;
        
        // Reset first so that a model that is not a CheckableTableModel never inherits the flags
        // of the previous cell.
        showModifyIcon = false;
        readOnly = false;
        showSeparator = false;
        
        tableModel = table.getModel();
        if(tableModel instanceof CheckableTableModel) {
            showSeparator = ((CheckableTableModel)tableModel).showsSeparator(row, column);
            readOnly = ((CheckableTableModel)tableModel).isReadOnly(row, column);
            
            showModifyIcon = ((CheckableTableModel)tableModel).showsModifyIcon(row, column);
        }
        
        // A disabled table makes every cell read-only, whatever the model reports.
        if( !table.isEnabled() )
            readOnly = true;
        
        setBackground( table.getBackground() );
        // The background always comes from the table; only the foreground follows the selection.
        if( isSelected )
            setForeground( table.getSelectionForeground() );
        else
            setForeground( table.getForeground() );
        
        if( hasFocus )
        {
            setBorder( UIManager.getBorder(strings[3] ) );
            // A focused, unselected, editable cell takes the UIManager focus colours where they
            // are defined; a missing colour keeps the one set above.
            if( ( !isSelected )
                && table.isCellEditable( row, column ) )
            {
                Color color;
                if( ( color = UIManager.getColor( strings[2] ) ) != null )
                    setForeground( color );
                
                if( ( color = UIManager.getColor( strings[0] ) ) != null )
                {
                    setBackground( color );
                    if( flag != 0 )
                    {
                        NamedThread.counter++;
                        setBorder( cellBorder );
                    }
                }
            }
        }
        else
        {
            // Unfocused cells all get the shared cell border.
            setBorder( cellBorder );
        }
        RenderingUtils.setEnabledRecursive( this, !readOnly );
        
        // updateValue reads showModifyIcon, so it has to run after the flags above are set.
        updateValue( value );
        
        // The per-cell property goes on the text label rather than on the panel.
        textLabel.putClientProperty( strings[1], TableUtils.getCellProperty( table, row, column ) );
        return this;
    }
    
    public String getToolTipText()
    {
        // Tooltips are taken from the text label, not from the panel.
        return textLabel.getToolTipText();
    }
    
    protected void updateValue( final Object value )
    {
        final JLabel label;
        Icon icon;
        if( value instanceof TriStateValue )
        {
            cellValue = (TriStateValue)value;
            textLabel.setText( cellValue.getText() );
            label = iconLabel;
            // A modified TriStateValue shows modifyIcon only if the model asked for the modify
            // icon in this cell; in every other case the value's own icon is shown.
            icon = ( cellValue.isModified() && showModifyIcon ) ? modifyIcon : cellValue.getIcon();
            label.setIcon( icon );
            // With controlFlag at zero a TriStateValue stops here; otherwise it also goes through
            // the ChoiceValue check below.
            if( EditableCellRenderer.controlFlag == 0 )
                return;
        }
        // A value of neither type changes neither label, so both keep the text and icon of the
        // previous cell.
        if( value instanceof ChoiceValue ){
            textLabel.setText( value.toString() );
            iconLabel.setIcon( modifyIcon );
        }
    }
    
    protected String validateKey( final String key )
    {
        // Only two exact, case-sensitive position strings are accepted; the key is returned
        // unchanged.
        if( key.equals( strings[5] )
            || key.equals( strings[6] ) )
            return key;
        
        throw new IllegalArgumentException( strings[4] );
    }
    
    private void createLabels( final String position, final int horizontalAlignment )
    {
        // Both labels keep this panel as their owner.
        textLabel = new TextLabel( this );
        textLabel.setHorizontalAlignment( horizontalAlignment );
        iconLabel = new IconLabel( this );
        
        // The text label always takes the same fixed region, while the icon label takes the
        // validated position.
        add( textLabel, strings[7] );
        add( iconLabel, position );
    }
}
