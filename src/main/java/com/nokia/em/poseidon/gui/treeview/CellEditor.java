package com.nokia.em.poseidon.gui.treeview;

import java.text.DateFormat;

/**
 * Prints a tree, or a part of it.
 */
public interface CellEditor {

	void print(AbstractTreeNode tree, String title);

	void setDateFormat(DateFormat dateFormat);
}
