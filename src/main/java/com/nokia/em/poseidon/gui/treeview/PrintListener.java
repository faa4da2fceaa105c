package com.nokia.em.poseidon.gui.treeview;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * This class is the implementation of java.awt.event.ActionListener.
 * PrintListener handles the application's incoming requests to
 * print the contents of the tree.
 */
class PrintListener implements ActionListener {
	final TreeViewPanel panel;
	/***************************************************************
	 * 		Constructor
	 **************************************************************/
	/**
	 * Constructor for PrintListener
	 */
	PrintListener(TreeViewPanel panel) {
		this.panel = panel;
	}

	/***************************************************************
	 * 		Public methods
	 **************************************************************/
	@Override
	public void actionPerformed(ActionEvent e) {
		panel.print();
	}

}
