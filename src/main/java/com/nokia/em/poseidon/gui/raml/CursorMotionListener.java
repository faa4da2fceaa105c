/*
 * Switches the validation table's mouse cursor as the pointer moves, reading the table through the
 * panel it was given. Over column 4 of a selected row it shows a text cursor, over any other cell
 * a hand cursor, and outside all cells it leaves the cursor as it was.
 */
package com.nokia.em.poseidon.gui.raml;

import java.awt.Cursor;
import java.awt.event.MouseEvent;
import java.awt.event.MouseMotionListener;

class CursorMotionListener
        implements MouseMotionListener
{
    private final Cursor textCursor;
    private final Cursor handCursor;
    final ValidationResultsPanel panel;

    CursorMotionListener(final ValidationResultsPanel validationResultsPanel)
    {
        panel = validationResultsPanel;
        textCursor = Cursor.getPredefinedCursor(Cursor.TEXT_CURSOR);
        handCursor = Cursor.getPredefinedCursor(Cursor.HAND_CURSOR);
    }

    @Override
    public void mouseMoved(final MouseEvent e)
    {
        // Set cursor mode on validation table when mouse
        // moved over a selected row
        final int row = panel.table.rowAtPoint(e.getPoint());
        final int col = panel.table.columnAtPoint(e.getPoint());

        // rowAtPoint and columnAtPoint return -1 when the point is not over a row or column, so
        // the cursor keeps whatever was last set.
        if (row == -1 || col == -1)
        {
            return;
        }
        // Column 4 is the message column, which the panel gives a PatternCheck editor, so a
        // selected row there offers a text cursor instead of the hand.
        if (col == 4 && panel.table.isRowSelected(row))
        {
            panel.table.setCursor(textCursor);
            return;
        }
        // Clickable...
        panel.table.setCursor(handCursor);

    }

    @Override
    public void mouseDragged(final MouseEvent e)
    {
    }
}
