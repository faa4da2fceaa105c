/*
 * Keyboard-bound action that selects the table's current row in the controller with false as the
 * second argument, mapping the view row through the sorter first. It does nothing when no row is
 * selected or the panel has no controller.
 */
package com.nokia.em.poseidon.gui.raml;

import com.nokia.widgets.table.TableSorter;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

class SelectedRowAction
        extends AbstractAction
{
    final ValidationResultsPanel panel;
    private final TableSorter sorter;

    SelectedRowAction(final ValidationResultsPanel validationResultsPanel, final TableSorter sorter)
    {
        super();
        this.panel = validationResultsPanel;
        this.sorter = sorter;
    }

    @Override
    public void actionPerformed(ActionEvent e)
    {
        // getSelectedRow returns -1 with no selection; the table is in single-selection mode, so
        // there is at most one row.
        final int row = panel.table.getSelectedRow();
        if (row > -1 && panel.controller != null)
        {
            // The claimed row might have been re-sorted:
            final int translatedRow = sorter.modelIndex(row);
            ((AbstractLogicalElement)panel.controller).select(
                    panel.model.getError(translatedRow),
                    false);
        }
    }
}
