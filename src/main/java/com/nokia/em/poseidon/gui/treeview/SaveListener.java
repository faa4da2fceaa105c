package com.nokia.em.poseidon.gui.treeview;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * This class is the implementation of java.awt.event.ActionListener.
 * SaveListener handles the application's incoming requests to
 * save the contents of the tree.
 */

class SaveListener
	implements ActionListener {
	final TreeViewPanel panel;
	/***************************************************************
	 * 		Constructor
	 **************************************************************/
	/**
	 * Constructor for SaveListener
	 */
	SaveListener(TreeViewPanel panel) {
		this.panel = panel;
	}
	/***************************************************************
	 * 		Public methods
	 **************************************************************/
	@Override
	public void actionPerformed(ActionEvent e) {
		panel.save();
	}
}
