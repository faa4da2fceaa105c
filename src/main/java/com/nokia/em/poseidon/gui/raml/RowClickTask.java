/*
 * Deferred handler for a row press: it maps the pressed view row through the sorter to a model row
 * and asks the controller to select that row's ValidationError. A double click passes true to
 * select and a single click passes false; nothing happens without a row or a controller.
 */
package com.nokia.em.poseidon.gui.raml;

import com.nokia.widgets.table.TableSorter;

class RowClickTask
        implements Runnable
{
    final RowClickListener listener;
    private final int row;
    private final TableSorter sorter;
    private final int clickCount;

    RowClickTask(RowClickListener outer,
            final int rowIndex, final TableSorter rowSorter, final int count)
    {
        listener = outer;
        row = rowIndex;
        sorter = rowSorter;
        clickCount = count;
    }

    @Override
    public void run()
    {
        if (row > -1)
        {
            // The panel may have no controller at this point; returning avoids the cast and select
            // call on null.
            if (listener.panel.controller == null)
            {
                return;
            }
            // The claimed row might have been re-sorted:
            final int translatedRow = sorter.modelIndex(row);
            // With rows sorted, view row 0 might be model row 7, so getError receives 7. A
            // negative result from modelIndex skips both calls.
            if (clickCount == 2 && translatedRow >= 0)
            {
                ((AbstractLogicalElement)listener.panel.controller).select(
                        listener.panel.model.getError(translatedRow),
                        true);
                return;
            }
            if (translatedRow >= 0)
            {
                ((AbstractLogicalElement)listener.panel.controller).select(
                        listener.panel.model.getError(translatedRow), false);
            }
        }
    }
}
