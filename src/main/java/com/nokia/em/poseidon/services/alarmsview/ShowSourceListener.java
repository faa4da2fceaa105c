package com.nokia.em.poseidon.services.alarmsview;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Source button of the alarm details: asks to show the source of the alarm shown.
 */
class ShowSourceListener implements ActionListener
{
    private final AlarmDetailsPanel panel;

    ShowSourceListener(AlarmDetailsPanel panel)
    {
        this.panel = panel;
    }

    @Override
    public void actionPerformed(ActionEvent e)
    {
        // The listener and the alarm are read at click time, as in the help button's listener.
        panel.listener.requestSourceSelection(panel.currentAlarm);
    }
}
