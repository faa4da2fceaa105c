package com.nokia.em.poseidon.services.alarmsview;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Help button of the alarm details: opens the help of the alarm shown.
 */
class ActionButtonListener implements ActionListener
{
    private final AlarmDetailsPanel panel;

    ActionButtonListener(AlarmDetailsPanel panel)
    {
        this.panel = panel;
    }

    @Override
    public void actionPerformed(ActionEvent e)
    {
        // The listener and the alarm are read from the panel at click time, so later changes to
        // either apply.
        panel.listener.requestAlarmHelp(panel.currentAlarm);
    }
}
