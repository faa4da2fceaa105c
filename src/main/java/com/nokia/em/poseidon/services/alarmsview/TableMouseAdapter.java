/*
 * Handles both press and release because which of them is the popup trigger depends on the
 * platform; a disabled table or a click outside every row opens nothing.
 */
package com.nokia.em.poseidon.services.alarmsview;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

/**
 * Opens the popup menu of the alarm under the mouse.
 */
class TableMouseAdapter extends MouseAdapter
{
    private final AlarmsPanel panel;

    TableMouseAdapter(AlarmsPanel panel)
    {
        this.panel = panel;
    }

    @Override
    public void mousePressed(MouseEvent e)
    {
        showPopup(e);
    }

    @Override
    public void mouseReleased(MouseEvent e)
    {
        showPopup(e);
    }

    private void showPopup(MouseEvent e)
    {
        if (!e.isPopupTrigger() || !panel.table.isEnabled())
        {
            return;
        }
        int row = panel.table.rowAtPoint(e.getPoint());
        if (row < 0)
        {
            return;
        }
        // Selecting the row first lets the selection listener set the panel's selected alarm,
        // which the menu items then act on.
        panel.table.setRowSelectionInterval(row, row);
        panel.createPopupMenu();
        panel.popupMenu.show(panel.table, e.getX(), e.getY());
    }
}
