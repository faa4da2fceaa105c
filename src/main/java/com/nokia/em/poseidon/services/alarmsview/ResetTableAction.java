package com.nokia.em.poseidon.services.alarmsview;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Reset item of the filter menu: empties the inline filter fields of the
 * alarm table. The level column has no filter.
 */
class ResetTableAction implements ActionListener
{
    private final AlarmsPanel panel;

    ResetTableAction(AlarmsPanel panel)
    {
        this.panel = panel;
    }

    @Override
    public void actionPerformed(ActionEvent e)
    {
        // Starts at 1 to skip the level column; with four columns, columns 1 to 3 are reset.
        for (int column = 1; column < panel.tableModel.getColumnCount(); column++)
        {
            // Off then on empties the field; the reverse order would leave filtering off.
            panel.table.setFilteringEnabled(column, false);
            panel.table.setFilteringEnabled(column, true);
        }
    }
}
