/*
 * Passes a button action on to the tree view dialog's onClose, together with the triggering event.
 */
package com.nokia.em.poseidon.gui.treeview;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Closes a tree view dialog.
 */
class CloseListener implements ActionListener {

	final TreeViewDialog dialog;

	CloseListener(TreeViewDialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		dialog.onClose(e);
	}
}
