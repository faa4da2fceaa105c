package com.nokia.em.poseidon.services.alarmsview;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Source item of the alarm popup menu: asks the alarm listeners to show the source of the selected alarm.
 */
class ActionListenersFirer implements ActionListener
{
    private final AlarmsPanel panel;

    ActionListenersFirer(AlarmsPanel panel)
    {
        this.panel = panel;
    }

    @Override
    public void actionPerformed(ActionEvent e)
    {
        // selectedAlarm is read at click time; the popup opener selects the clicked row first, so
        // it is normally that row's alarm.
        panel.alarmController.highlightAlarmSource(panel.selectedAlarm);
    }
}
