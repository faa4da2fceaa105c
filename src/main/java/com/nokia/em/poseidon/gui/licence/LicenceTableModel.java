/*
 * Backs a licence table with one row per licence in a caller-supplied list and caller-supplied
 * column names; getValueAt maps columns 0 to 5 onto licence fields and any higher column onto the
 * version.
 */
package com.nokia.em.poseidon.gui.licence;

import com.nokia.em.poseidon.services.licence.Licence;

import java.util.ArrayList;
import java.util.List;

import javax.swing.table.AbstractTableModel;

/**
 * One licence row per CC id: id, product, status, expiration date, CC id,
 * target id and version.
 */
class LicenceTableModel extends AbstractTableModel
{
    private final String[] columnNames;
    private List<Licence> licences = new ArrayList<Licence>();

    LicenceTableModel(String[] columnNames)
    {
        this.columnNames = columnNames;
    }

    @Override
    public int getRowCount()
    {
        return licences.size();
    }

    @Override
    public int getColumnCount()
    {
        return columnNames.length;
    }

    @Override
    public String getColumnName(int column)
    {
        return columnNames[column];
    }

    @Override
    public Object getValueAt(int row, int column)
    {
        Licence licence = getLicenceAt(row);
        // Rows outside the list give an empty cell instead of an exception.
        if (licence == null)
            return null;
        switch (column)
        {
        case 0:
            return licence.getId();
        case 1:
            return licence.getProductName();
        case 2:
            return licence.getStatus();
        case 3:
            return licence.getExpirationDate();
        case 4:
            // Only the first CC id in iteration order is shown; an empty collection gives an empty
            // cell.
            return licence.getCcIds().isEmpty() ? null : licence.getCcIds().iterator().next();
        case 5:
            return licence.getTargetId();
        // Covers column 6 and every index past it.
        default:
            return licence.getVersion();
        }
    }

    Licence getLicenceAt(int row)
    {
        return row >= 0 && row < licences.size() ? licences.get(row) : null;
    }

    /**
     * Shows the given rows; the list is kept, not copied.
     */
    void setLicences(List<Licence> list)
    {
        licences = list;
        // Tells every listener that all rows may have changed, so the table reloads its row count
        // and cells.
        fireTableDataChanged();
    }
}
