package com.nokia.em.poseidon.gui.treeview;

import javax.swing.Action;

import com.nokia.widgets.buttons.IconButton;

/**
 * What a tree view (the panel, or the dialog that holds it) lets its owner set.
 */
public interface TreeViewContract {

	void setSaveVisible(boolean visible);

	void setPrintVisible(boolean visible);

	void setSearchFieldVisible(boolean visible);

	void setSearchFieldEnable(boolean enable);

	void setHelpVisible(boolean visible);

	void setSaveEnable(boolean enable);

	void setPrintEnable(boolean enable);

	void setHelpEnable(boolean enable);

	void setTitle(String title);

	void setExpandAllEnabled(boolean enabled);

	void setCollapseAllEnabled(boolean enabled);

	/**
	 * @param levels the number of levels expand all opens, -1 for all
	 */
	void setCollapseExpandTreeLevels(int levels);

	void setTreeViewTreeEnabled(boolean enabled);

	/**
	 * Adds a tool bar button for the action.
	 */
	void addAction(Action action);

	void addButton(IconButton button);

	/**
	 * @param data the name the save and print tool tips tell
	 */
	void setContextSpecificTooltipData(String data);

	/**
	 * Adds nodes under the root.
	 */
	void addNodes(AbstractTreeNode[] nodes);

	void removeNodes(AbstractTreeNode[] nodes);
}
