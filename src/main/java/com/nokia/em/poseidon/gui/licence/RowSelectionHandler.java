/*
 * Keeps the licence manager dialog's selection state in step with its licence table. On each
 * selection change it maps view rows through the sorter to model rows, takes the licence at each
 * row, and swaps in the instance stored in licencesById for selectedLicence and loadedLicences. It
 * then asks the dialog to refresh its details and buttons; when no row is selected it clears both,
 * repaints the table and refreshes.
 */
package com.nokia.em.poseidon.gui.licence;

import com.nokia.em.poseidon.services.licence.Licence;

import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

class RowSelectionHandler implements ListSelectionListener {
    final LicenceManagerDialog manager;

    RowSelectionHandler(LicenceManagerDialog manager) {
        this.manager = manager;
    }

    @Override
    public void valueChanged(ListSelectionEvent event) {
        // Get currently selected row.
        int selectedRow = manager.licenceTable.getSelectedRow();

        // getSelectedRow returns -1 when nothing is selected, which leads to the else branch.
        if (selectedRow > -1) {

            // The table may be sorted, so a view row must be converted first; for example, view
            // row 0 can be model row 3.
            selectedRow = manager.sorterModel.modelIndex(selectedRow);
            Licence selectedLicence = manager.licenceTableModel.getLicenceAt(selectedRow);

            if (selectedLicence != null) {
                // If licencesById has no entry for this id, selectedLicence becomes null and
                // updateDetails is skipped.
                manager.selectedLicence = (Licence) manager.licencesById.get(selectedLicence.getId());
                if (manager.selectedLicence != null) {
                    manager.updateDetails();
                }
            }
            
            //clear the previous list and fill in with the selected ones
            manager.loadedLicences.clear();
            // Every selected row goes through the same sorter conversion and map lookup, so
            // loadedLicences follows the full multi-row selection in view order.
            int rows[]=manager.licenceTable.getSelectedRows();
            for (int i=0; i<rows.length; ++i) {
            	Licence currentSelectedLicence = manager.licenceTableModel.getLicenceAt(manager.sorterModel.modelIndex(rows[i]));
            	manager.loadedLicences.add((Licence) manager.licencesById.get(currentSelectedLicence.getId()));
			}

            manager.updateButtons();

        } else {//no row selected

            manager.loadedLicences.clear();
            manager.selectedLicence = null;
            manager.updateDetails();

            manager.licenceTable.repaint();
            manager.updateButtons();
        }
    }
}
