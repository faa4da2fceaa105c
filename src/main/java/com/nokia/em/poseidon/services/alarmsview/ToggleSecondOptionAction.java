package com.nokia.em.poseidon.services.alarmsview;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Minor toggle of the alarm view: hides the minor alarms (level 2) while it is off.
 */
class ToggleSecondOptionAction implements ActionListener
{
    private final AlarmsPanel panel;

    ToggleSecondOptionAction(AlarmsPanel panel)
    {
        this.panel = panel;
    }

    @Override
    public void actionPerformed(ActionEvent e)
    {
        // Selected means shown, so the filter gets the negation of the toggle's state.
        panel.setMinorFilter(!panel.minorToggle.isSelected());
    }
}
