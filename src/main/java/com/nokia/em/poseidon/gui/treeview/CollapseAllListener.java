package com.nokia.em.poseidon.gui.treeview;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import com.nokia.em.poseidon.util.progressoperation.BusyProxy;

/**
 * This class is the implementation of java.awt.event.ActionListener.
 * CollapseAllListener handles the application's incoming requests to
 * collapse the contents of the tree.
 */

class CollapseAllListener implements ActionListener {
	final TreeViewPanel panel;
	/***************************************************************
	 * 		Constructor
	 **************************************************************/
	/**
	 * Constructor for CollapseAllListener
	 */
	CollapseAllListener(TreeViewPanel panel) {
		this.panel = panel;
	}
	/***************************************************************
	 * 		Public methods
	 **************************************************************/
	/**
	 * Invoked when an action occurs.
	 * @param e ActionEvent
	 */
	@Override
	public void actionPerformed(final ActionEvent e) {
		((Runnable) BusyProxy.createProxy(
				new CollapseAllRunnable(this),
				Runnable.class)).run();
	}
}
