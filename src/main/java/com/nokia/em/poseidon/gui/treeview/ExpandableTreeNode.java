package com.nokia.em.poseidon.gui.treeview;

/**
 * A tree node that can ask to be expanded when children are added to it.
 */
public interface ExpandableTreeNode {

	boolean isAutoExpand();
}
