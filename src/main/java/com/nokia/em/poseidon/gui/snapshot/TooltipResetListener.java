/*
 * Property change listener that clears the tooltip of the owning panel's button, but only when
 * that button exists and is enabled; the event's contents are ignored.
 */
package com.nokia.em.poseidon.gui.snapshot;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

class TooltipResetListener implements PropertyChangeListener {

    final ToolTipPanel owner;

    TooltipResetListener(ToolTipPanel panel) {
        owner = panel;
    }

    @Override
    public void propertyChange(PropertyChangeEvent event) {
        if (owner.button != null
                && owner.button.isEnabled()) {
            owner.button.setToolTipText(null);
        }
    }

}
