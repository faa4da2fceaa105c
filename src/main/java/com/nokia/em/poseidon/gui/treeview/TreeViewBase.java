package com.nokia.em.poseidon.gui.treeview;

/**
 * A node of the third level of a tree view (depth 2), which shows data rows
 * instead of children.
 */
public abstract class TreeViewBase extends AbstractTreeNode {

	public TreeViewBase(boolean hasIcons) {
		// Any node of depth 2 must be a TreeViewBase, because the printer casts every such node to
		// this class.
		super(null, hasIcons, 2);
	}

	/**
	 * @return the node as lines of text, for saving it as text
	 */
	public abstract Object[] getRowData();

	/**
	 * @return the node as Strings and TableModels, for printing it
	 */
	public abstract Object[] getExportData();
}
