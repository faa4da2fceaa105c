package com.nokia.em.poseidon.services.alarmsview;

import com.nokia.em.poseidon.frameworks.alarm.Alarm;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import javax.swing.table.AbstractTableModel;

/**
 * Table model of the alarm view: one alarm a row; the columns are the level,
 * the start time, the description and the source name.
 */
public class AlarmTableModel extends AbstractTableModel
{
    private final String[] columnNames;
    private List<Alarm> alarms = new ArrayList<Alarm>();

    public AlarmTableModel(String[] columnNames)
    {
        // Cloned so setColumnHeader changes only this model, never the caller's array.
        this.columnNames = columnNames.clone();
    }

    /** @return the alarms of the rows, in model order */
    public List<Alarm> getAlarms()
    {
        // A copy: changing it neither changes the rows nor fires an event.
        return new ArrayList<Alarm>(alarms);
    }

    /** @return the alarm of the model row, null when there is no such row */
    public Alarm getAlarm(int row)
    {
        // Out-of-range rows give null instead of an exception, e.g. row -1 when nothing is
        // selected.
        if (row < 0 || row >= alarms.size())
        {
            return null;
        }
        return alarms.get(row);
    }

    public void setAlarms(List<Alarm> list)
    {
        // null empties the table; the list is copied, so later changes to it reach the rows only
        // through another setAlarms.
        alarms = list == null ? new ArrayList<Alarm>() : new ArrayList<Alarm>(list);
        // A full data change: JTable drops its selection, and the cell renderer selects the row of
        // the selected alarm again.
        fireTableDataChanged();
    }

    public void setColumnHeader(int column, String name)
    {
        // Fires no event; the header is not told of the new name here.
        columnNames[column] = name;
    }

    @Override
    public String getColumnName(int column)
    {
        return columnNames[column];
    }

    @Override
    public Class<?> getColumnClass(int column)
    {
        // Column 0 as Integer makes the level sort by number, e.g. 2 before 10, not as text.
        switch (column)
        {
            case 0:
                return Integer.class;
            case 1:
                return Calendar.class;
            default:
                return String.class;
        }
    }

    @Override
    public int getRowCount()
    {
        return alarms.size();
    }

    @Override
    public int getColumnCount()
    {
        return columnNames.length;
    }

    @Override
    public Object getValueAt(int row, int column)
    {
        Alarm alarm = getAlarm(row);
        if (alarm == null)
        {
            return null;
        }
        switch (column)
        {
            case 0:
                // Boxed to match the Integer class given for column 0.
                return Integer.valueOf(alarm.getLevel());
            case 1:
                return alarm.getStartTime();
            case 2:
                return alarm.getDescription();
            default:
                // Every column from 3 up shows the source name.
                return alarm.getSourceName();
        }
    }
}
