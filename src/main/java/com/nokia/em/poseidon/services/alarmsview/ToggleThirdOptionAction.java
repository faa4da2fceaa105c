package com.nokia.em.poseidon.services.alarmsview;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Major toggle of the alarm view: hides the major alarms (level 1) while it is off.
 */
class ToggleThirdOptionAction implements ActionListener
{
    private final AlarmsPanel panel;

    ToggleThirdOptionAction(AlarmsPanel panel)
    {
        this.panel = panel;
    }

    @Override
    public void actionPerformed(ActionEvent e)
    {
        // Off hides the level 1 alarms: the filter is set to the inverse of the toggle.
        panel.setMajorFilter(!panel.majorToggle.isSelected());
    }
}
