package com.nokia.em.poseidon.services.alarmsview;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Save button of the alarm view: saves the alarms shown to a file.
 */
class RefreshAction implements ActionListener
{
    private final AlarmsPanel panel;

    RefreshAction(AlarmsPanel panel)
    {
        this.panel = panel;
    }

    @Override
    public void actionPerformed(ActionEvent e)
    {
        panel.exportAlarms();
    }
}
