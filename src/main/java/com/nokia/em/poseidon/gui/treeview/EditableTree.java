package com.nokia.em.poseidon.gui.treeview;

import java.awt.Rectangle;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.Arrays;
import java.util.Enumeration;
import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;

import javax.swing.JTree;
import javax.swing.SwingUtilities;
import javax.swing.ToolTipManager;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreePath;

import com.nokia.em.poseidon.frameworks.mvc.Controller;

/**
 * The tree of a tree view. Its rows are the panels of the nodes, drawn and
 * edited through a {@link TreeCellDispatcher}. It follows the changes of the
 * {@link AbstractTreeNode}s it shows: a change is queued and carried out on
 * the event dispatch thread by a {@link NodeUpdater}, {@link ChildrenAddTask}
 * or {@link ChildrenRemoveTask}.
 */
public class EditableTree extends JTree implements PropertyChangeListener {

	private static final long serialVersionUID = 1L;

	/** Nodes whose data changed, for {@link NodeUpdater}. */
	final Queue<DefaultMutableTreeNode> pendingUpdates = new ConcurrentLinkedQueue<DefaultMutableTreeNode>();
	/** Child addition events and their parents, for {@link ChildrenAddTask}. */
	final Queue<PropertyChangeEvent> childAddEvents = new ConcurrentLinkedQueue<PropertyChangeEvent>();
	/**
	 * Each event goes into its queue together with its parent, in the same order, so the n-th
	 * event belongs to the n-th parent. The queues are concurrent because events arrive on the
	 * notifying thread while the tasks run on the event dispatch thread.
	 */
	final Queue<DefaultMutableTreeNode> childAddParents = new ConcurrentLinkedQueue<DefaultMutableTreeNode>();
	/** Child removal events and their parents, for {@link ChildrenRemoveTask}. */
	final Queue<PropertyChangeEvent> childRemoveEvents = new ConcurrentLinkedQueue<PropertyChangeEvent>();
	final Queue<DefaultMutableTreeNode> childRemoveParents = new ConcurrentLinkedQueue<DefaultMutableTreeNode>();

	/** The renderers and editors of the rows. */
	final TreeCellDispatcher editors;

	/**
	 * Volatile because dispose sets it on one thread while propertyChange reads it on whichever
	 * thread fires the event.
	 */
	private volatile boolean stopped;
	/**
	 * -1 means expandAll opens every level.
	 */
	private int expandLevel = -1;

	public EditableTree(Controller controller, DefaultTreeModel model, String name) {
		super(model);
		setName(name);
		setRootVisible(false);
		setShowsRootHandles(false);
		// A row height of 0 lets each row take its renderer's preferred height, so node panels of
		// different sizes fit.
		setRowHeight(0);
		// A toggle count of 0 means no number of clicks expands or collapses a node, so the clicks
		// reach the row panels.
		setToggleClickCount(0);
		listenTo((DefaultMutableTreeNode) model.getRoot());
		editors = new TreeCellDispatcher(controller, this, model, name);
		setCellRenderer(editors);
		setCellEditor(editors);
		setEditable(true);
		// Leaving an edit, for example by selecting another node, commits the edit instead of
		// cancelling it.
		setInvokesStopCellEditing(true);
		// A JTree shows its renderers' tooltips only once registered with the tooltip manager.
		ToolTipManager.sharedInstance().registerComponent(this);
	}

	/**
	 * @return true once the tree is disposed: queued changes are then dropped
	 */
	public boolean isStopped() {
		return stopped;
	}

	/**
	 * Queues the change of a shown node: children added or removed, or its data changed.
	 */
	@Override
	public void propertyChange(PropertyChangeEvent event) {
		// Events arriving after dispose, and events from sources that are not data nodes, are
		// dropped.
		if (stopped || !(event.getSource() instanceof AbstractTreeNode)) {
			return;
		}
		AbstractTreeNode source = (AbstractTreeNode) event.getSource();
		DefaultMutableTreeNode node = findNode((DefaultMutableTreeNode) getModel().getRoot(), source);
		if (node == null) {
			return;
		}
		Object value = event.getNewValue();
		// An array value is a change of children. It counts as an addition when its first element
		// is now among the source's children; anything else, an empty array included, counts as a
		// removal.
		if (value instanceof AbstractTreeNode[]) {
			AbstractTreeNode[] nodes = (AbstractTreeNode[]) value;
			AbstractTreeNode[] children = source.getChildren();
			if (nodes.length > 0 && children != null && Arrays.asList(children).contains(nodes[0])) {
				childAddEvents.add(event);
				childAddParents.add(node);
				// One task is queued per event, matching the one pair of entries added to the
				// queues.
				SwingUtilities.invokeLater(new ChildrenAddTask(this));
			} else {
				childRemoveEvents.add(event);
				childRemoveParents.add(node);
				SwingUtilities.invokeLater(new ChildrenRemoveTask(this));
			}
			return;
		}
		// Any other property is a data change of the node; the property name is passed to the
		// task.
		pendingUpdates.add(node);
		SwingUtilities.invokeLater(new NodeUpdater(this, event.getPropertyName()));
	}

	/**
	 * Repaints the row of a node after its data changed.
	 */
	public void updateNode(DefaultMutableTreeNode node) {
		// getPathBounds gives null while the node is hidden under a collapsed parent, and then
		// nothing is repainted.
		Rectangle bounds = getPathBounds(new TreePath(node.getPath()));
		if (bounds != null) {
			repaint(0, bounds.y, getWidth(), bounds.height);
		}
	}

	/**
	 * @return the tree node below the parent (not the parent itself) that shows the data node, or null
	 */
	public DefaultMutableTreeNode findChildNode(DefaultMutableTreeNode parent, AbstractTreeNode data) {
		if (parent == null) {
			return null;
		}
		// Nodes are compared by identity, not equals. The search is breadth-first, so if a data
		// node is shown twice, the shallower tree node wins.
		Enumeration nodes = parent.breadthFirstEnumeration();
		nodes.nextElement(); // the parent itself
		while (nodes.hasMoreElements()) {
			DefaultMutableTreeNode node = (DefaultMutableTreeNode) nodes.nextElement();
			if (node.getUserObject() == data) {
				return node;
			}
		}
		return null;
	}

	/**
	 * @return the node or the tree node below it that shows the data node, or null
	 */
	public DefaultMutableTreeNode findNode(DefaultMutableTreeNode node, AbstractTreeNode data) {
		if (node == null) {
			return null;
		}
		if (node.getUserObject() == data) {
			return node;
		}
		return findChildNode(node, data);
	}

	/**
	 * Adds a tree node for the data node and its children under the parent, at
	 * the place the data node has among its siblings.
	 */
	public void addChildNode(DefaultMutableTreeNode parent, AbstractTreeNode data) {
		DefaultMutableTreeNode child = createNode(data);
		// The position is clamped to the existing children. For example, index 5 with 3 tree
		// children gives 3, and a negative index gives 0.
		int index = parent.getChildCount();
		if (data.getParent() != null) {
			index = Math.max(0, Math.min(index, data.getParent().indexOfChild(data)));
		}
		// Inserting into the node does not notify the model, so the caller must reload it or fire
		// the change.
		parent.insert(child, index);
		// Listens to the whole new subtree, not only its top node.
		listenTo(child);
		editors.registerNode(child);
		editors.attachEditorListeners(child);
	}

	public void expandNode(DefaultMutableTreeNode node) {
		expandPath(new TreePath(node.getPath()));
	}

	/**
	 * Measures the rows of the node's children again.
	 */
	public void refreshChildren(DefaultMutableTreeNode node) {
		DefaultTreeModel model = (DefaultTreeModel) getModel();
		for (Enumeration children = node.children(); children.hasMoreElements();) {
			// nodeChanged makes the tree measure each row again, which variable row heights need
			// after a child's content changes.
			model.nodeChanged((DefaultMutableTreeNode) children.nextElement());
		}
	}

	/**
	 * Shows and selects the node of the path, scrolled to the given data row of it.
	 */
	public void revealPath(TreePath path, int row) {
		makeVisible(path);
		setSelectionPath(path);
		Rectangle bounds = getPathBounds(path);
		if (bounds == null) {
			return;
		}
		// Row 0 or less scrolls to the top of the node. With y 100, height 50, line height 15 and
		// row 4, the line starts at min(160, 135) = 135, so it stays inside the node.
		if (row > 0 && getFont() != null) {
			int lineHeight = getFontMetrics(getFont()).getHeight();
			bounds = new Rectangle(bounds.x, Math.min(bounds.y + row * lineHeight, bounds.y + bounds.height - lineHeight),
					bounds.width, lineHeight);
		}
		scrollRectToVisible(bounds);
	}

	/**
	 * Stops following the nodes and releases the renderers and editors.
	 */
	public void dispose() {
		// Set first, so that events fired while the listeners are being removed are dropped.
		stopped = true;
		forget((DefaultMutableTreeNode) getModel().getRoot());
		editors.dispose();
		// Cleared last, so tasks already posted find nothing left to apply.
		pendingUpdates.clear();
		childAddEvents.clear();
		childAddParents.clear();
		childRemoveEvents.clear();
		childRemoveParents.clear();
	}

	/**
	 * @param levels the number of levels {@link #expandAll()} opens, -1 for all
	 */
	public void setCollapseExpandTreeLevels(int levels) {
		expandLevel = levels;
	}

	public int getExpandLevel() {
		return expandLevel;
	}

	/**
	 * Expands the nodes down to the set number of levels, or all of them.
	 */
	public void expandAll() {
		DefaultMutableTreeNode root = (DefaultMutableTreeNode) getModel().getRoot();
		for (Enumeration nodes = root.breadthFirstEnumeration(); nodes.hasMoreElements();) {
			DefaultMutableTreeNode node = (DefaultMutableTreeNode) nodes.nextElement();
			// The root is level 0. With a level of 2, the root and its children are expanded,
			// which shows nodes down to level 2; a negative level expands every inner node.
			if (!node.isLeaf() && (expandLevel < 0 || node.getLevel() < expandLevel)) {
				expandPath(new TreePath(node.getPath()));
			}
		}
	}

	/**
	 * Collapses every node, so that only the first level shows.
	 */
	public void collapseAll() {
		DefaultMutableTreeNode root = (DefaultMutableTreeNode) getModel().getRoot();
		// Depth-first order collapses children before their parents, so collapsing a child never
		// reopens its parent.
		for (Enumeration nodes = root.depthFirstEnumeration(); nodes.hasMoreElements();) {
			DefaultMutableTreeNode node = (DefaultMutableTreeNode) nodes.nextElement();
			if (node != root && !node.isLeaf()) {
				collapsePath(new TreePath(node.getPath()));
			}
		}
		// The root is hidden, so it must stay expanded for the first level to show.
		expandPath(new TreePath(root));
	}

	/**
	 * Builds the tree nodes again from the data nodes under the root.
	 */
	public void refresh() {
		DefaultMutableTreeNode root = (DefaultMutableTreeNode) getModel().getRoot();
		for (Enumeration children = root.children(); children.hasMoreElements();) {
			DefaultMutableTreeNode child = (DefaultMutableTreeNode) children.nextElement();
			// Old nodes stop being followed and are unregistered before they are removed, so they
			// no longer queue changes.
			forget(child);
			editors.unregisterNode(child);
		}
		// Removing the children does not notify the model; the reload at the end does.
		root.removeAllChildren();
		// The root's user object must be an AbstractTreeNode. Null children leave the tree empty.
		AbstractTreeNode[] nodes = ((AbstractTreeNode) root.getUserObject()).getChildren();
		if (nodes != null) {
			for (int i = 0; i < nodes.length; i++) {
				addChildNode(root, nodes[i]);
			}
		}
		((DefaultTreeModel) getModel()).reload();
	}

	/**
	 * Builds the whole subtree, as deep as the data goes.
	 */
	private static DefaultMutableTreeNode createNode(AbstractTreeNode data) {
		DefaultMutableTreeNode node = new DefaultMutableTreeNode(data);
		AbstractTreeNode[] children = data.getChildren();
		if (children != null) {
			for (int i = 0; i < children.length; i++) {
				node.add(createNode(children[i]));
			}
		}
		return node;
	}

	private void listenTo(DefaultMutableTreeNode node) {
		for (Enumeration nodes = node.preorderEnumeration(); nodes.hasMoreElements();) {
			Object data = ((DefaultMutableTreeNode) nodes.nextElement()).getUserObject();
			if (data instanceof AbstractTreeNode) {
				((AbstractTreeNode) data).addPropertyChangeListener(this);
			}
		}
	}

	private void forget(DefaultMutableTreeNode node) {
		for (Enumeration nodes = node.preorderEnumeration(); nodes.hasMoreElements();) {
			Object data = ((DefaultMutableTreeNode) nodes.nextElement()).getUserObject();
			if (data instanceof AbstractTreeNode) {
				((AbstractTreeNode) data).removePropertyChangeListener(this);
			}
		}
	}
}
