package com.nokia.em.poseidon.services.alarmsview;

import com.nokia.em.poseidon.frameworks.alarm.Alarm;
import com.nokia.widgets.table.SortingTable;

import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

import javax.swing.event.TableModelEvent;
import javax.swing.table.JTableHeader;
import javax.swing.table.TableModel;

/**
 * Subclass of the {@link SortingTable} class which implements user sorting on
 * the alarm table. A row mapping array translates view rows to model rows.
 * These translation methods should be used instead of the lower level API
 * offered in the framework <code>SortingTable</code> class. 
 * <p>
 * Mapping methods to be used for translation are {@link #getAlarms()},
 * {@link #getRowMapping(int)} and {@link #findViewRow(int)}.
 *
 */
public class SortableAlarmTable extends SortingTable
{
	
	public static final int SORT_NONE = 0;
	public static final int SORT_ASCENDING = 1;
	public static final int SORT_DESCENDING = 2;
	
    /** 
     * Table header, repainted when the sort is changed through
     * {@link #sortByColumn(int, boolean)}.
     */
    private JTableHeader header;
    
    /** 
     * Column which is sorted.
     */
    protected int sortedColumn = -1;
    
    /** Whether the sorted column is in ascending order. */
    protected boolean sortedAscending = true;
    
    /**
     * Row mapping from view to model.
     */
    protected int[] viewToModelRows;
    
    /**
     * Creates the table for the given model.
     * 
     * @param model table model
     */
    public SortableAlarmTable(TableModel model)
    {
        super(model);
        sortedAscending = false;
        sortedColumn = 1;
        initRowMapping();
    }

    public void setHeader(JTableHeader header)
    {
        this.header = header;
    }        
    
    /**
     * Returns the current sort state of given <code>column</code>.
     * 
     * @return sort state of column, one of {@link #SORT_NONE}
     * {@link #SORT_ASCENDING} or {@link #SORT_DESCENDING}
     */
    public int getSortState(int column)
    {
    	final boolean flow = AlarmsViewFlags.alternateFlow;
    	
        if (column != this.sortedColumn && !flow) { return SortableAlarmTable.SORT_NONE; }
        
        if (this.sortedAscending && !flow) { return SortableAlarmTable.SORT_ASCENDING; }
                
        return SortableAlarmTable.SORT_DESCENDING;
    }
    
    /**
     * Triggers sorting by column.
     * 
     * @param column
     *            column to sort
     * @param ascending
     *            sort direction
     */
    public void sortByColumn(int column, boolean ascending)    
    {
        applySort(ascending, column);
        header.repaint();
    }

    @Override
    public int applySort(boolean ascending, int column)
    {
        // the mapped state is passed on to the superclass after sorting
        int proxy = mapSortState(column);
        int sort = super.applySort(ascending, column);                
        if (sort != SORT_NONE) {
            sortedColumn = column;
            sortedAscending = ascending;
        }
        super.restoreSortState(sort, proxy);
        return sort;
    }
    
    /**
     * Passes table model changes on to the superclass.
     * 
     * @param event
     *            event
     * @see SortingTable#tableChanged(javax.swing.event.TableModelEvent)
     */
    @Override
    public void tableChanged(TableModelEvent event)
    {    	
        super.tableChanged(event);
    }   
    
    /**
     * This maps given view row to corresponding model row on this table.
     * 
     * @param viewRow
     *            row in the <b>view sort order</b> for which the model
     *            row is looked up
     * @return model row corresponding to <code>viewRow</code>,
     *         or -1 if not found
     */
    public int getRowMapping(int viewRow)
    {
        if (viewRow >= 0 && viewRow < viewToModelRows.length)
        {
            return viewToModelRows[viewRow];
        }
        return -1;
    }

    /**
     * Finds the view row for a given model row in the table. This will loop
     * through all the rows in the table to map the model row to view row.
     * 
     * @param modelRow model row to find
     * @return view row, or -1 if not found
     */
    public int findViewRow(int modelRow)
    {
    	for (int i = 0; ; i++)
        {
    		if (i >= viewToModelRows.length) { return -1; }
        	if (viewToModelRows[i] == modelRow) { return i; }
        }
    }     

    /**
     * Returns the list of alarms from the model, in the displayed order of
     * the table rows. The list is empty if the model is not an alarm table model.
     * 
     * @return list of alarms corresponding to the displayed order of table rows
     */
    public List<Alarm> getAlarms()
    {
    	List<Alarm> out = new ArrayList<Alarm>();
    	
    	TableModel model = this.getTableModel();
        if (!(model instanceof AlarmTableModel)) { return out; }
        
        AlarmTableModel alarmModel = (AlarmTableModel)model;
        List<Alarm> alarms = alarmModel.getAlarms();
        for (int i = 0, size = alarms.size(); ; i++)
        {
        	if (i >= size) { break; }
            out.add(alarmModel.getAlarm(convertToModelRow(i)));
        }                
        return out;
    }

    protected Vector addVisibleRow(int rowIndex, Vector addCandidate)
    {
        int sorted = mapSortState(rowIndex);
        if (-1 != sorted) { addCandidate.add(sorted); }
        
        return addCandidate;
    }

    private void initRowMapping()
    {
    	int rows = getRowCount();
        viewToModelRows = new int[rows];
        for (int i = 0; ; i++)
        {
        	if (i >= rows) { return; }
            viewToModelRows[i] = i;
        }                
    }

    /*
     * Maps the given index to the state passed on to the superclass.
     */
    private int mapSortState(int sort)
    {        
        final boolean flow = AlarmsViewFlags.alternateFlow;
        /* Index column 1 hack:
         * 1 is mapped to 0 and 0 is mapped to 3.
         */
        int out = -1;
        switch (sort)
        {
            case SortableAlarmTable.SORT_ASCENDING:
                out = 0;
                break;
            case SortableAlarmTable.SORT_DESCENDING:                
                out = (!flow) ? -1 : 0;
                break;
            case SortableAlarmTable.SORT_NONE: 
                out = (!flow) ? 3 : 0; break;                
            default:  
                out = 0;
                break;            
        }
        
        return out;
    }
}
