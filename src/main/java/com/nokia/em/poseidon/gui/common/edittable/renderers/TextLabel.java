/*
 * Text label used inside ModifiableCellRenderer. Its validate, revalidate, repaint and boolean
 * property-change calls do nothing, so setting its text and colours for each rendered cell
 * triggers no layout or repaint requests. The Object-valued firePropertyChange passes on only one
 * property name and drops all others. The label also keeps a reference to the panel that creates
 * it.
 */
package com.nokia.em.poseidon.gui.common.edittable.renderers;

import java.awt.Rectangle;

import javax.swing.JLabel;

class TextLabel extends JLabel 
{
    /**
     * Compared with equals in firePropertyChange, so a null property name never matches.
     */
    private static final String allowedProperty = decode( "" );
    
    /**
     * Package-visible back-reference to the panel that created this label, set only in the
     * constructor.
     */
    final ModifiableCellRenderer owner;
    
    /** Decodes a string stored XOR-encoded with a five-value key. */
    private static String decode( final String encoded )
    {
        final char[] chars = encoded.toCharArray();
        for( int k = 0; k < chars.length; k++ )
        {
            final int key;
            // Index 9 gives 9 % 5 = 4, so it falls to the default key 34.
            switch( k % 5 )
            {
            case 0:
                key = 119; break;
            case 1:
                key = 33; break;
            case 2:
                key = 105; break;
            case 3:
                key = 54; break;
            default:
                key = 34;
            }
            chars[k] = (char) ( chars[k] ^ key );
        }
        return new String( chars ).intern();
    }
    
    TextLabel( final ModifiableCellRenderer owner )
    {
        this.owner = owner;
    }
    
    /**
     * Unlike ModifiableCellRenderer, this label also turns validate into a no-op.
     */
    public void validate() {}
    
    public void revalidate() {}
    
    public void repaint( long tm, int x, int y, int width, int height ) {}
    
    public void repaint( Rectangle r ) {}
    
    public void firePropertyChange( final String propertyName, final boolean oldValue, final boolean newValue ) {}
    
    protected void firePropertyChange( final String propertyName, final Object oldValue, final Object newValue)
    {
        // Notifications filtered out here never reach listeners; the allowed one goes through
        // JLabel's normal handling.
        if( allowedProperty.equals( propertyName ) )
            super.firePropertyChange( propertyName, oldValue, newValue );
    }
}
