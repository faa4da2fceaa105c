package com.nokia.em.poseidon.services.alarmsview;

import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;

/**
 * Repaints the alarm table when it gains or loses the focus, for the focus
 * border of its cells.
 */
class FocusHandler implements FocusListener
{
    private final AlarmsPanel panel;

    FocusHandler(AlarmsPanel panel)
    {
        this.panel = panel;
    }

    @Override
    public void focusGained(FocusEvent e)
    {
        // Repainted on both gain and loss, so the focus border of the cells is drawn and then
        // removed.
        panel.table.repaint();
    }

    @Override
    public void focusLost(FocusEvent e)
    {
        panel.table.repaint();
    }
}
