/*
 * Checks that disposing a TreeCellDispatcher takes it off the tree's focus listeners, both for a
 * bare root and for a root whose node carries its own renderer and editor. In each test the
 * dispatcher is built over the same tree and model, disposed, and then looked for among the tree's
 * focus listeners.
 */
package com.nokia.em.poseidon.gui.treeview;

import static org.junit.Assert.assertFalse;

import java.beans.PropertyChangeEvent;
import java.util.Arrays;

import javax.swing.JTree;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeCellEditor;
import javax.swing.tree.DefaultTreeCellRenderer;
import javax.swing.tree.DefaultTreeModel;

import org.junit.Test;

public class TreeCellDispatcherTest {

	@Test
	public void disposingWithoutEditorListenersStillLetsGoOfTheTree() {
		DefaultTreeModel model = new DefaultTreeModel(new DefaultMutableTreeNode());
		EditableTree tree = new EditableTree(null, model, "tree");
		// The dispatcher gets the same tree and model the tree was built with, plus the same null
		// and "tree" arguments.
		TreeCellDispatcher dispatcher = new TreeCellDispatcher(null, tree, model, "tree");

		dispatcher.dispose();

		assertFalse(Arrays.asList(tree.getFocusListeners()).contains(dispatcher));
	}

	@Test
	public void disposingLetsGoOfTheTreeWhenANodeBringsItsOwnRendererAndEditor() {
		TreeNode2 node = new TreeNode2("node", false, 0, null);
		DefaultTreeCellRenderer renderer = new DefaultTreeCellRenderer();
		node.setCellRenderer(renderer);
		// The node supplies both its own renderer and its own editor, which the first test's bare
		// DefaultMutableTreeNode root does not.
		node.setCellEditor(new DefaultTreeCellEditor(new JTree(), renderer));
		DefaultTreeModel model = new DefaultTreeModel(new DefaultMutableTreeNode(node));
		EditableTree tree = new EditableTree(null, model, "tree");
		TreeCellDispatcher dispatcher = new TreeCellDispatcher(null, tree, model, "tree");

		dispatcher.dispose();

		// contains compares with equals, so the assertion holds only if no listener equal to the
		// dispatcher is left on the tree.
		assertFalse(Arrays.asList(tree.getFocusListeners()).contains(dispatcher));
		/* the node still has the dispatcher as listener; a change it reports now is let pass */
		dispatcher.propertyChange(new PropertyChangeEvent(node, "", null, null));
	}
}
