/*
 * Checks that a search typed into a SearchField finds the sample tree's node containing "alpha"
 * and reveals it by selecting its row and expanding its group. Plain renderers are set on the
 * root, the first group and that group's children before the EditableTree is built and refreshed.
 * The group starts collapsed, so the expansion checked at the end can only come from the search.
 */
package com.nokia.em.poseidon.gui.treeview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeCellRenderer;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreePath;

import org.junit.Test;

import com.nokia.widgets.tree.SearchField;

public class TreeSearchTest {

	@Test
	public void findsTheNodeAndRevealsIt() throws Exception {
		// The same sample tree that TreeViewWriterTest uses.
		TreeNode2 root = TreeViewWriterTest.sampleTree();
		/* plain rows: the default row panel stops on its blank colour keys */
		DefaultTreeCellRenderer renderer = new DefaultTreeCellRenderer();
		root.setCellRenderer(renderer);
		root.getChildren()[0].setCellRenderer(renderer);
		for (AbstractTreeNode node : root.getChildren()[0].getChildren()) {
			node.setCellRenderer(renderer);
		}
		EditableTree tree = new EditableTree(null, new DefaultTreeModel(new DefaultMutableTreeNode(root)), "tree");
		tree.refresh();
		AbstractTreeNode group = root.getChildren()[0];
		AbstractTreeNode text = group.getChildren()[0];
		DefaultMutableTreeNode groupRow = tree.findNode((DefaultMutableTreeNode) tree.getModel().getRoot(), group);
		assertTrue(tree.isCollapsed(new TreePath(groupRow.getPath())));

		SearchField field = new SearchField(tree);
		TreeSearch search = new TreeSearch(tree);
		field.getTextField().setText("alpha");
		// The text is set before attaching, and results exist right after attachTo, so attaching
		// runs the search on the field's current text.
		search.attachTo(field);

		assertEquals(1, search.getResults().size());
		SearchMatch match = (SearchMatch) search.getResults().get(0);
		DefaultMutableTreeNode found = (DefaultMutableTreeNode) match.getPath().getLastPathComponent();
		assertSame(text, found.getUserObject());
		assertEquals(3, match.getOffset());
		/* revealed: selected, and its group expanded */
		assertEquals(match.getPath(), tree.getSelectionPath());
		assertTrue(tree.isExpanded(match.getPath().getParentPath()));
	}
}
