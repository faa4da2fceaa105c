package com.nokia.em.poseidon.services.alarmsview;

import com.nokia.widgets.table.FilterableTable;

/**
 * The alarm table of the alarm view: a filterable table over the sorting
 * model; its popup menu is opened by {@link TableMouseAdapter}.
 */
class PopupTable extends FilterableTable
{
    private static final long serialVersionUID = 1L;

    PopupTable(AlarmsPanel panel, SortableAlarmTable model)
    {
        // View rows follow the sorting model; convert them with convertRowIndexToModel before
        // reading AlarmTableModel.
        super(model);
    }
}
