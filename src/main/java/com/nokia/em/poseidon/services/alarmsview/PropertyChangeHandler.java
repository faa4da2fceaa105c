package com.nokia.em.poseidon.services.alarmsview;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.JSplitPane;

/**
 * Stores the divider location of the alarm view when the user moves it.
 */
class PropertyChangeHandler implements PropertyChangeListener
{
    private final AlarmsPanel panel;

    PropertyChangeHandler(AlarmsPanel panel)
    {
        this.panel = panel;
    }

    @Override
    public void propertyChange(PropertyChangeEvent e)
    {
        // JSplitPane fires this property for programmatic moves too; nothing is stored until
        // panel.initialized is set, so moves made during setup are not saved.
        if (panel.initialized && JSplitPane.DIVIDER_LOCATION_PROPERTY.equals(e.getPropertyName()))
        {
            panel.saveDividerLocation();
        }
    }
}
