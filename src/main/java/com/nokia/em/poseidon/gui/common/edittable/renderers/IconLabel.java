package com.nokia.em.poseidon.gui.common.edittable.renderers;

import java.awt.Rectangle;

import javax.swing.JLabel;

/**
 * The icon label of a {@link ModifiableCellRenderer}; as a renderer part it
 * skips validation, repaint requests and property change events.
 */
class IconLabel extends JLabel 
{
    final ModifiableCellRenderer owner;

    IconLabel( final ModifiableCellRenderer owner )
    {
        this.owner = owner;
    }

    /**
     * A renderer part is only painted, never laid out in a live hierarchy, so these no-op
     * overrides save that work on every cell.
     */
    public void validate() {}

    public void revalidate() {}

    public void repaint( long tm, int x, int y, int width, int height ) {}

    public void repaint( Rectangle r ) {}

    public void firePropertyChange( final String propertyName, final boolean oldValue, final boolean newValue ) {}

    protected void firePropertyChange( final String propertyName, final Object oldValue, final Object newValue) {}
}
