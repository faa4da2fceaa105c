package com.nokia.em.poseidon.services.alarmsview;

import com.nokia.em.poseidon.frameworks.alarm.Alarm;

import java.awt.Toolkit;
import java.awt.datatransfer.StringSelection;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Details item of the alarm popup menu: copies the source name and the
 * description of the selected alarm to the clipboard.
 */
class ClipboardCopyAction implements ActionListener
{
    private final AlarmsPanel panel;

    ClipboardCopyAction(AlarmsPanel panel)
    {
        this.panel = panel;
    }

    @Override
    public void actionPerformed(ActionEvent e)
    {
        Alarm alarm = panel.selectedAlarm;
        // Without a selected alarm nothing is copied and the clipboard keeps its contents.
        if (alarm == null)
        {
            return;
        }
        // Joined by one space, e.g. source "NE-1" and description "Link down" give "NE-1 Link
        // down"; a null part becomes "null".
        StringSelection text = new StringSelection(alarm.getSourceName() + " " + alarm.getDescription());
        // StringSelection is also a ClipboardOwner, so it serves as both the contents and the
        // owner.
        Toolkit.getDefaultToolkit().getSystemClipboard().setContents(text, text);
    }
}
