package com.nokia.em.poseidon.services.alarmsview;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Save item of the alarm popup menu: saves the alarms shown to a file.
 */
class AlarmActionDispatch implements ActionListener
{
    private final AlarmsPanel panel;

    AlarmActionDispatch(AlarmsPanel panel)
    {
        this.panel = panel;
    }

    @Override
    public void actionPerformed(ActionEvent e)
    {
        // RefreshAction inherits this method, so the save button and this menu item do the same.
        panel.exportAlarms();
    }
}
