/*
 * Stand-in for the outside widget library's progress tree model
 * (com.nokia.widgets.progress.models): a ProgressModel over a tree of
 * ProgressUnits addressed by id. The value counts the units that are
 * done, the maximum all units; the state is DONE once every unit is.
 * Changes made off the event thread are applied on it, in order.
 */
package com.nokia.widgets.progress.models;

import java.util.HashMap;
import java.util.Map;

import javax.swing.SwingUtilities;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;

public class ProgressTreeModel extends ProgressModel {

	private static final long serialVersionUID = 1L;

	private final DefaultMutableTreeNode root = new DefaultMutableTreeNode();
	private final DefaultTreeModel treeModel = new DefaultTreeModel(root);
	private final Map<String, DefaultMutableTreeNode> nodes = new HashMap<String, DefaultMutableTreeNode>();

	public ProgressTreeModel() {
		setMaximum(0);
	}

	/** The units as a tree under an unnamed root; each node's user object is its ProgressUnit. */
	public DefaultTreeModel getTreeModel() {
		return treeModel;
	}

	public void addUnit(final ProgressUnit unit) {
		if (later(new Runnable() {
			public void run() {
				addUnit(unit);
			}
		})) {
			return;
		}
		DefaultMutableTreeNode parent = unit.getParent() != null ? nodes.get(unit.getParent().getId()) : null;
		if (parent == null) {
			parent = root;
		}
		DefaultMutableTreeNode node = new DefaultMutableTreeNode(unit);
		nodes.put(unit.getId(), node);
		treeModel.insertNodeInto(node, parent, parent.getChildCount());
		update();
	}

	public void setText(final String id, final String text) {
		if (later(new Runnable() {
			public void run() {
				setText(id, text);
			}
		})) {
			return;
		}
		DefaultMutableTreeNode node = nodes.get(id);
		if (node != null) {
			((ProgressUnit) node.getUserObject()).setText(text);
			treeModel.nodeChanged(node);
			fireStateChanged();
		}
	}

	public void start(String id) {
		setUnitState(id, ProgressUnit.State.STARTED);
	}

	public void finish(String id, boolean succeeded) {
		setUnitState(id, succeeded ? ProgressUnit.State.SUCCEEDED : ProgressUnit.State.FAILED);
	}

	public void cancel(String id) {
		setUnitState(id, ProgressUnit.State.CANCELLED);
	}

	public void markSkipped(String id) {
		setUnitState(id, ProgressUnit.State.SKIPPED);
	}

	private void setUnitState(final String id, final ProgressUnit.State state) {
		if (later(new Runnable() {
			public void run() {
				setUnitState(id, state);
			}
		})) {
			return;
		}
		DefaultMutableTreeNode node = nodes.get(id);
		if (node != null) {
			((ProgressUnit) node.getUserObject()).setState(state);
			treeModel.nodeChanged(node);
			update();
		}
	}

	/** Hands the change to the event thread when called off it; true if so. */
	private static boolean later(Runnable change) {
		if (SwingUtilities.isEventDispatchThread()) {
			return false;
		}
		SwingUtilities.invokeLater(change);
		return true;
	}

	/** Counts the units that are done into the value and sets the state. */
	private void update() {
		int done = 0;
		for (DefaultMutableTreeNode node : nodes.values()) {
			if (((ProgressUnit) node.getUserObject()).isDone()) {
				done++;
			}
		}
		setRangeProperties(done, 0, 0, nodes.size(), false);
		setState(!nodes.isEmpty() && done == nodes.size() ? DONE : RUNNING);
	}
}
