package com.nokia.em.poseidon.services.alarmsview;

import com.nokia.em.poseidon.frameworks.alarm.Alarm;

import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

/**
 * Selects the alarm of the row the user selects. An empty selection leaves the
 * selected alarm: the table loses its selection on every update and the cell
 * renderer selects the row of the selected alarm again;
 * {@link AlarmsPanel#clearSelectedAlarm()} deselects it.
 */
class SelectionChangeListener implements ListSelectionListener
{
    private final AlarmsPanel panel;

    SelectionChangeListener(AlarmsPanel panel)
    {
        this.panel = panel;
    }

    @Override
    public void valueChanged(ListSelectionEvent e)
    {
        // Skips the intermediate events of a mouse drag and acts once the selection settles.
        if (e.getValueIsAdjusting())
        {
            return;
        }
        int viewRow = panel.table.getSelectedRow();
        if (viewRow < 0)
        {
            return;
        }
        // The table is sorted, so the view row must become a model row before the lookup.
        int modelRow = panel.sortModel.convertRowIndexToModel(viewRow);
        Alarm alarm = panel.tableModel.getAlarm(modelRow);
        // Same alarm at the same row: the renderer selecting it again after an update must not
        // tell the controller twice.
        if (alarm == null || (alarm.equals(panel.selectedAlarm) && modelRow == panel.selectedRow))
        {
            return;
        }
        // The panel holds the new alarm and row before the controller is told.
        panel.selectedAlarm = alarm;
        panel.selectedRow = modelRow;
        panel.alarmController.selectAlarm(alarm);
    }
}
