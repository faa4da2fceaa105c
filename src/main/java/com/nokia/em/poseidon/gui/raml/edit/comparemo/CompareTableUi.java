package com.nokia.em.poseidon.gui.raml.edit.comparemo;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.SwingUtilities;
import javax.swing.plaf.basic.BasicTableHeaderUI;

/**
 * The header look of the compare table: a click on a value column's header opens the
 * choice of the object that column shows.
 */
public class CompareTableUi extends BasicTableHeaderUI {
	private final MouseAdapter editStarter = new MouseAdapter() {
		@Override
		public void mouseClicked(MouseEvent e) {
			// Only left clicks on a CompareTableHeader start an edit; any other header keeps its
			// plain behaviour.
			if (SwingUtilities.isLeftMouseButton(e) && header instanceof CompareTableHeader) {
				int column = header.columnAtPoint(e.getPoint());
				// columnAtPoint gives -1 outside every column.
				if (column >= 0) {
					((CompareTableHeader) header).editCellAt(column, e);
				}
			}
		}
	};

	@Override
	protected void installListeners() {
		super.installListeners();
		header.addMouseListener(editStarter);
	}

	@Override
	protected void uninstallListeners() {
		// Removed before super, so the listener does not stay on the header after the UI is gone.
		header.removeMouseListener(editStarter);
		super.uninstallListeners();
	}
}
