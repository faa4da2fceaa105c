package com.nokia.em.poseidon.gui.treeview;

import java.awt.Component;

/**
 * Saves and prints the nodes of a tree view.
 */
public interface Exporter {

	/**
	 * Asks for a file and writes the node to it.
	 * 
	 * @param writer the writer, or null for the default one
	 */
	void export(CellRenderer writer, Component parent, AbstractTreeNode selection, String sessionDir, String title);

	/**
	 * Prints the node.
	 * 
	 * @param printer the printer, or null for the default one
	 */
	void exportNode(CellEditor printer, AbstractTreeNode selection, String title);
}
