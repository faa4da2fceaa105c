package com.nokia.em.poseidon.gui.licence;

import javax.swing.table.DefaultTableModel;

/**
 * A read-only list shown in the confirmations of the licence manager.
 */
class ListTableModel extends DefaultTableModel
{
    final LicenceManagerDialog manager;

    ListTableModel(LicenceManagerDialog manager)
    {
        this.manager = manager;
    }

    @Override
    public boolean isCellEditable(int row, int column)
    {
        // Rows are only ever shown, so no cell takes an editor.
        return false;
    }
}
