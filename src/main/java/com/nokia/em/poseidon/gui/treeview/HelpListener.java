package com.nokia.em.poseidon.gui.treeview;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import com.nokia.em.poseidon.PoseidonRuntime;
import com.nokia.em.poseidon.services.help.PHelp;

/**
 * Opens the help of a tree view dialog: the entry named by its title.
 */
class HelpListener implements ActionListener {

	final TreeViewDialog dialog;

	HelpListener(TreeViewDialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		// The help entry is chosen by the dialog's title, so changing the title changes the entry
		// that opens.
		PoseidonRuntime.getInstance().getService(PHelp.class).showHelp(dialog, dialog.title);
	}
}
