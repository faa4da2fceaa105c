/*
 * Turns a left-button press on the validation table into a RowClickTask queued on the event
 * dispatch thread. The task gets the pressed view row, the click count and the sorter, so it can
 * map the row back to the model.
 */
package com.nokia.em.poseidon.gui.raml;

import com.nokia.widgets.table.TableSorter;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.SwingUtilities;

class RowClickListener
        extends MouseAdapter
{
    final ValidationResultsPanel panel;
    private final TableSorter sorter;

    RowClickListener(final ValidationResultsPanel validationResultsPanel, final TableSorter sorter)
    {
        super();
        this.panel = validationResultsPanel;
        this.sorter = sorter;
    }

    @Override
    public void mousePressed(MouseEvent me)
    {
        // Select row when pressed:
        if (SwingUtilities.isLeftMouseButton(me) == true)
        {
            // The view row is taken now, while the event's point is valid; it is -1 when the press
            // is below the last row, and the task then does nothing.
            final int row = panel.table.rowAtPoint(me.getPoint());
            final int clickCount = me.getClickCount();
            // invokeLater runs the task after the listeners of this press have finished, so it
            // sees the table state that results from the press.
            SwingUtilities.invokeLater(
                    new RowClickTask(this, row, sorter, clickCount));
        }
    }
}
