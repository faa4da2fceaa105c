package com.nokia.em.poseidon.services.alarmsview;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Critical toggle of the alarm view: hides the critical alarms (level 0) while it is off.
 */
class ToggleFirstOptionAction implements ActionListener
{
    private final AlarmsPanel panel;

    ToggleFirstOptionAction(AlarmsPanel panel)
    {
        this.panel = panel;
    }

    @Override
    public void actionPerformed(ActionEvent e)
    {
        // Inverted value: turning the toggle off turns the filter on and hides the level 0 alarms.
        panel.setCriticalFilter(!panel.criticalToggle.isSelected());
    }
}
