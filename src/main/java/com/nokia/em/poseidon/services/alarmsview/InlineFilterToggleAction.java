package com.nokia.em.poseidon.services.alarmsview;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JCheckBoxMenuItem;

/**
 * Check item of the filter menu: shows or hides the inline filter fields of
 * the alarm table.
 */
class InlineFilterToggleAction implements ActionListener
{
    private final AlarmsPanel panel;
    private final JCheckBoxMenuItem item;

    InlineFilterToggleAction(AlarmsPanel panel, JCheckBoxMenuItem item)
    {
        this.panel = panel;
        this.item = item;
    }

    @Override
    public void actionPerformed(ActionEvent e)
    {
        // The check item has already toggled when this runs, so isSelected gives the new state.
        panel.table.setSimpleFilteringEnabled(item.isSelected());
    }
}
