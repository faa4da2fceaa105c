package com.nokia.em.poseidon.services.alarmsview;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Fourth toggle of the alarm view: hides the warnings (level 3) while it is off.
 */
class ToggleFilterAction implements ActionListener
{
    private final AlarmsPanel panel;

    ToggleFilterAction(AlarmsPanel panel)
    {
        this.panel = panel;
    }

    @Override
    public void actionPerformed(ActionEvent e)
    {
        // Inverted: a selected toggle shows these alarms, so the filter is set only while the
        // toggle is off.
        panel.setClearedFilter(!panel.clearedToggle.isSelected());
    }
}
