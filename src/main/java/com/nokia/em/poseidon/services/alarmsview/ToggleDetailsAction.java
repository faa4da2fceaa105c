package com.nokia.em.poseidon.services.alarmsview;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * History switch of the alarm view: shows the cleared alarms while it is on.
 */
class ToggleDetailsAction implements ActionListener
{
    private final AlarmsPanel panel;

    ToggleDetailsAction(AlarmsPanel panel)
    {
        this.panel = panel;
    }

    @Override
    public void actionPerformed(ActionEvent e)
    {
        // Passed as it is: on shows the cleared alarms, while the level toggles invert their
        // value.
        panel.setAllFilter(panel.allToggle.isSelected());
    }
}
