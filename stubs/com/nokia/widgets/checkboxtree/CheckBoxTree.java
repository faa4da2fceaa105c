/*
 * Stand-in for the outside widget library's check box tree
 * (com.nokia.widgets.checkboxtree): a JTree that draws a check box before
 * each node. The checked nodes are the tree's selection; a click on a
 * selectable node checks or unchecks it together with its descendants.
 */
package com.nokia.widgets.checkboxtree;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;

import javax.swing.JCheckBox;
import javax.swing.JPanel;
import javax.swing.JTree;
import javax.swing.SwingUtilities;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeCellRenderer;
import javax.swing.tree.DefaultTreeSelectionModel;
import javax.swing.tree.TreePath;

public class CheckBoxTree extends JTree {

	private static final long serialVersionUID = 1L;

	private boolean defaultIcons = true;

	public CheckBoxTree(DefaultMutableTreeNode root) {
		super(root);
		setSelectionModel(new CheckSelectionModel());
		setCellRenderer(new CheckRenderer());
		setToggleClickCount(0);
		addMouseListener(createNodeHandler());
	}

	protected NodeHandler createNodeHandler() {
		return new NodeHandler(this);
	}

	/** Whether the node at the path can be checked. */
	public boolean isSelectable(TreePath path) {
		return true;
	}

	/** Whether the look and feel's folder and leaf icons show beside the check boxes. */
	public void setDefaultIcons(boolean defaultIcons) {
		this.defaultIcons = defaultIcons;
		repaint();
	}

	/** Checks or unchecks the node at the path and its descendants. */
	void toggle(TreePath path) {
		boolean check = !isPathSelected(path);
		List<TreePath> paths = new ArrayList<TreePath>();
		Object last = path.getLastPathComponent();
		if (last instanceof DefaultMutableTreeNode) {
			Enumeration<?> nodes = ((DefaultMutableTreeNode) last).preorderEnumeration();
			while (nodes.hasMoreElements()) {
				TreePath nodePath = new TreePath(((DefaultMutableTreeNode) nodes.nextElement()).getPath());
				if (isSelectable(nodePath)) {
					paths.add(nodePath);
				}
			}
		} else {
			paths.add(path);
		}
		CheckSelectionModel model = (CheckSelectionModel) getSelectionModel();
		model.checking = true;
		try {
			if (check) {
				addSelectionPaths(paths.toArray(new TreePath[0]));
			} else {
				removeSelectionPaths(paths.toArray(new TreePath[0]));
			}
		} finally {
			model.checking = false;
		}
	}

	/** Turns mouse releases on a node into checking and unchecking. */
	public static class NodeHandler extends MouseAdapter {

		private final CheckBoxTree tree;

		public NodeHandler(CheckBoxTree tree) {
			this.tree = tree;
		}

		@Override
		public void mouseReleased(MouseEvent e) {
			if (!SwingUtilities.isLeftMouseButton(e) || !tree.isEnabled()) {
				return;
			}
			TreePath path = tree.getPathForLocation(e.getX(), e.getY());
			if (path != null && tree.isSelectable(path)) {
				tree.toggle(path);
			}
		}
	}

	/** A selection model that only the check box clicks change. */
	private static class CheckSelectionModel extends DefaultTreeSelectionModel {

		private static final long serialVersionUID = 1L;

		boolean checking;

		CheckSelectionModel() {
			setSelectionMode(DISCONTIGUOUS_TREE_SELECTION);
		}

		@Override
		public void setSelectionPaths(TreePath[] paths) {
			if (checking) {
				super.setSelectionPaths(paths);
			}
		}

		@Override
		public void addSelectionPaths(TreePath[] paths) {
			if (checking) {
				super.addSelectionPaths(paths);
			}
		}

		@Override
		public void removeSelectionPaths(TreePath[] paths) {
			if (checking) {
				super.removeSelectionPaths(paths);
			}
		}

		@Override
		public void clearSelection() {
			if (checking) {
				super.clearSelection();
			}
		}
	}

	/** Draws a check box, checked for a checked node, before the node's label. */
	private class CheckRenderer extends JPanel implements javax.swing.tree.TreeCellRenderer {

		private static final long serialVersionUID = 1L;

		private final JCheckBox checkBox = new JCheckBox();
		private final DefaultTreeCellRenderer label = new DefaultTreeCellRenderer();

		CheckRenderer() {
			super(new BorderLayout());
			setOpaque(false);
			checkBox.setOpaque(false);
			add(checkBox, BorderLayout.WEST);
			add(label, BorderLayout.CENTER);
		}

		public Component getTreeCellRendererComponent(JTree tree, Object value, boolean selected,
				boolean expanded, boolean leaf, int row, boolean hasFocus) {
			label.getTreeCellRendererComponent(tree, value, false, expanded, leaf, row, false);
			if (!defaultIcons) {
				label.setIcon(null);
			}
			checkBox.setSelected(selected);
			TreePath path = tree.getPathForRow(row);
			checkBox.setEnabled(tree.isEnabled() && (path == null || isSelectable(path)));
			return this;
		}
	}
}
