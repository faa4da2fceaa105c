package com.nokia.em.poseidon.services.alarmsview;

/**
 * Gives the focus back to the alarm table and scrolls its selected row into
 * view.
 */
class FocusTableTask implements Runnable
{
    private final AlarmsPanel panel;

    FocusTableTask(AlarmsPanel panel)
    {
        this.panel = panel;
    }

    @Override
    public void run()
    {
        panel.table.requestFocusInWindow();
        // A view index; getCellRect also takes view indices, so no model conversion is needed.
        int row = panel.table.getSelectedRow();
        // -1 means no selection: the focus still moves, but nothing is scrolled.
        if (row >= 0)
        {
            panel.table.scrollRectToVisible(panel.table.getCellRect(row, 0, true));
        }
    }
}
