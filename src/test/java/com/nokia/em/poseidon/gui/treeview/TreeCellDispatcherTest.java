package com.nokia.em.poseidon.gui.treeview;

import static org.junit.Assert.assertFalse;

import java.util.Arrays;

import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;

import org.junit.Test;

public class TreeCellDispatcherTest {

	@Test
	public void disposingWithoutEditorListenersStillLetsGoOfTheTree() {
		DefaultTreeModel model = new DefaultTreeModel(new DefaultMutableTreeNode());
		EditableTree tree = new EditableTree(null, model, "tree");
		TreeCellDispatcher dispatcher = new TreeCellDispatcher(null, tree, model, "tree");

		dispatcher.dispose();

		assertFalse(Arrays.asList(tree.getFocusListeners()).contains(dispatcher));
	}
}
