/*
 * Serves ComparedRevision nodes from a fixed root to Swing trees. Every child lookup goes through
 * childrenOf, which sorts the list getChildren returns by the current order, so the indexes from
 * getChild and getIndexOfChild agree. getChildCount and isLeaf need no order. The editor also
 * keeps a current node and builds root-to-node paths by walking getParent. setSortOrder notifies
 * no one, so reload must follow it before open views show the new order.
 */
package com.nokia.em.poseidon.gui.raml.edit;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import javax.swing.event.EventListenerList;
import javax.swing.event.TreeModelEvent;
import javax.swing.event.TreeModelListener;
import javax.swing.tree.TreeModel;
import javax.swing.tree.TreePath;

/**
 * The tree of the editor: the objects under a root, in the chosen order, and the object
 * being edited.
 */
public class RamlEditor implements TreeModel {
	private final ComparedRevision root;
	private ComparedRevision currentNode;
	private EditMessages.SortOrder sortOrder = EditMessages.SortOrder.CREATION;
	private final EventListenerList listeners = new EventListenerList();

	public RamlEditor(ComparedRevision root) {
		this.root = root;
		this.currentNode = root;
	}

	@Override
	public Object getRoot() {
		return root;
	}

	public ComparedRevision getCurrentNode() {
		return currentNode;
	}

	public void setCurrentNode(ComparedRevision node) {
		// A null node resets the current node to the root.
		currentNode = node == null ? root : node;
	}

	/** The path from the root to the object being edited. */
	public TreePath getCurrentPath() {
		return pathTo(currentNode);
	}

	public TreePath pathTo(ComparedRevision node) {
		List<Object> nodes = new ArrayList<Object>();
		ComparedRevision step = node;
		// Climbs the parents until it reaches the root or a null parent, putting each step in
		// front, and then puts the root in front either way. For example, C under B under root R
		// gives [C], then [B, C], stops at R, and yields [R, B, C]; for R itself or for null the
		// path is just [R].
		while (step != null && !step.equals(root)) {
			nodes.add(0, step);
			step = (ComparedRevision) step.getParent();
		}
		nodes.add(0, root);
		return new TreePath(nodes.toArray());
	}

	public void setSortOrder(EditMessages.SortOrder order) {
		sortOrder = order;
	}

	/** The children of a node in the chosen order. */
	public List<ComparedRevision> childrenOf(Object parent) {
		List<ComparedRevision> children = ((ComparedRevision) parent).getChildren();
		// CREATION keeps the order getChildren returns. Both sorts are stable, so children with
		// equal names or type names also keep that order.
		if (sortOrder == EditMessages.SortOrder.ALPHABETICAL) {
			Collections.sort(children, new Comparator<ComparedRevision>() {
				@Override
				public int compare(ComparedRevision a, ComparedRevision b) {
					return a.getName().compareTo(b.getName());
				}
			});
		} else if (sortOrder == EditMessages.SortOrder.RELATED) {
			Collections.sort(children, new Comparator<ComparedRevision>() {
				@Override
				public int compare(ComparedRevision a, ComparedRevision b) {
					return a.getManagedObject().getTypeName().compareTo(b.getManagedObject().getTypeName());
				}
			});
		}
		return children;
	}

	@Override
	public Object getChild(Object parent, int index) {
		return childrenOf(parent).get(index);
	}

	@Override
	public int getChildCount(Object parent) {
		return ((ComparedRevision) parent).getChildren().size();
	}

	@Override
	public boolean isLeaf(Object node) {
		return getChildCount(node) == 0;
	}

	@Override
	public int getIndexOfChild(Object parent, Object child) {
		// A null parent or child gives -1, as does a child that is not in the list.
		return parent == null || child == null ? -1 : childrenOf(parent).indexOf(child);
	}

	@Override
	public void valueForPathChanged(TreePath path, Object newValue) {
	}

	/** Tells the views that the whole tree may have changed. */
	public void reload() {
		// The event path holds only the root, which tells views to rebuild everything below it.
		TreeModelEvent event = new TreeModelEvent(this, new Object[] { root });
		for (TreeModelListener listener : listeners.getListeners(TreeModelListener.class)) {
			listener.treeStructureChanged(event);
		}
	}

	@Override
	public void addTreeModelListener(TreeModelListener listener) {
		listeners.add(TreeModelListener.class, listener);
	}

	@Override
	public void removeTreeModelListener(TreeModelListener listener) {
		listeners.remove(TreeModelListener.class, listener);
	}
}
