package com.nokia.em.poseidon.demos.components.treeview;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.TreeMap;
import java.util.Vector;

import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;

import com.nokia.em.poseidon.gui.treeview.AbstractTreeNode;
import com.nokia.em.poseidon.gui.treeview.EditableTree;
import com.nokia.em.poseidon.gui.treeview.TreeNode2;
import com.nokia.em.poseidon.gui.treeview.TreeSearch;
import com.nokia.em.poseidon.gui.treeview.TreeTableView;
import com.nokia.em.poseidon.gui.treeview.TreeViewController;
import com.nokia.em.poseidon.gui.treeview.TreeViewDialog;
import com.nokia.em.poseidon.gui.treeview.TreeViewExporter;
import com.nokia.widgets.icons.IconFactory;
import com.nokia.widgets.tree.SearchField;

import net.miginfocom.swing.MigLayout;

/**
 * Demo page 3: the tree view. Its controller holds the Java system properties
 * of this program: a group for each of the first name parts, with a text node
 * for each property of the group and a table node that lists them again.
 * <p>
 * The buttons open the tree view dialog, show the tree on the page and expand,
 * collapse, save and print it; the search field appears with the tree. Every
 * part is built on a button press, so the page opens even when a part fails.
 */
public class TreeViewPanel extends JPanel {

	private static final long serialVersionUID = 1L;

	/** Number of property groups the tree holds. */
	private static final int GROUPS = 3;

	/**
	 * The dialog and the tree share this controller, so both show the same cached nodes.
	 */
	private final DemoController controller = new DemoController();
	private final JPanel toolBar = new JPanel(new MigLayout());
	/**
	 * Null until a button first shows the tree; root() reads its root from then on.
	 */
	private EditableTree tree;

	public TreeViewPanel() {
		super(new MigLayout("fill"));
		addButton(IconFactory.getPrimaryIcon(), new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				TreeViewDialog dialog = new TreeViewDialog(JOptionPane.getFrameForComponent(TreeViewPanel.this),
						controller, controller.getTitle());
				// Each press builds a new dialog on the same controller and makes it the
				// controller's view.
				controller.setView(dialog);
				dialog.setVisible(true);
			}
		});
		addButton(IconFactory.getSecondaryIcon(), new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				showTree();
			}
		});
		addButton(IconFactory.expandIcon(), new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				// showTree builds the tree on first use, so expanding works before the tree was
				// shown.
				showTree().expandAll();
			}
		});
		addButton(IconFactory.collapseIcon(), new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				showTree().collapseAll();
			}
		});
		addButton(IconFactory.getSaveIcon(), new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				// Before the tree is shown, save and print get a new wrapper over the controller's
				// nodes; afterwards they get the shown tree's root.
				controller.save(TreeViewPanel.this, root());
			}
		});
		addButton(IconFactory.printIcon(), new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				controller.print(root());
			}
		});
		add(toolBar, "growx, wrap");
	}

	private void addButton(Icon icon, ActionListener listener) {
		JButton button = new JButton(icon);
		button.addActionListener(listener);
		toolBar.add(button);
	}

	/**
	 * @return the tree on the page, built with its search field on the first call
	 */
	private EditableTree showTree() {
		if (tree == null) {
			// The AbstractTreeNode root is the user object of the model's root; root() unwraps it
			// with that cast, so both must change together.
			tree = new EditableTree(controller, new DefaultTreeModel(new DefaultMutableTreeNode(root())), controller.getTitle());
			tree.refresh();
			// The search field is added once, with the tree, because this block runs only while
			// tree is null.
			toolBar.add(new SearchField(tree) {
				private static final long serialVersionUID = 1L;

				@Override
				public void onTextChanged() {
					// Each change of text replaces the search with a new one over the tree and
					// attaches it to this field.
					search = new TreeSearch(tree);
					search.attachTo(this);
				}
			});
			add(new JScrollPane(tree), "grow");
			// Components are added after the panel was laid out, so it must be laid out again.
			revalidate();
		}
		return tree;
	}

	/**
	 * @return the node above the controller's nodes: the tree's root once it is shown
	 */
	private AbstractTreeNode root() {
		if (tree != null) {
			return (AbstractTreeNode) ((DefaultMutableTreeNode) tree.getModel().getRoot()).getUserObject();
		}
		// This wrapper is not kept, so every call before the tree is shown makes a new one; the
		// nodes added are the controller's cached instances.
		TreeNode2 root = new TreeNode2("", false, 0, null);
		for (AbstractTreeNode node : controller.getTreeData().getRootNodes()) {
			root.addChild(node);
		}
		return root;
	}

	/**
	 * The controller of the demo tree: the system properties, grouped by the
	 * first part of their names.
	 */
	static class DemoController extends TreeViewController implements TreeViewController.TreeData {

		/**
		 * Null until first asked for and again after release; then rebuilt from the current system
		 * properties.
		 */
		private AbstractTreeNode[] nodes;

		DemoController() {
			super(TreeViewPanel.class.getSimpleName(), null);
		}

		String getTitle() {
			return TreeViewPanel.class.getSimpleName();
		}

		@Override
		public TreeData getTreeData() {
			return this;
		}

		@Override
		public synchronized AbstractTreeNode[] getRootNodes() {
			// Synchronized so the nodes are built once even with concurrent callers.
			if (nodes == null) {
				nodes = buildNodes(System.getProperties());
			}
			return nodes;
		}

		@Override
		public synchronized void release() {
			nodes = null;
		}

		/**
		 * @return a group node for each of the first GROUPS name prefixes, with
		 *         a text node per property and a table node of them all
		 */
		static AbstractTreeNode[] buildNodes(Properties properties) {
			// The TreeMap sorts the groups by prefix. The groups kept, though, are the first
			// GROUPS prefixes met in the set's iteration order, which the set does not fix.
			Map<String, Map<String, String>> groups = new TreeMap<String, Map<String, String>>();
			for (String key : properties.stringPropertyNames()) {
				int dot = key.indexOf('.');
				// The prefix is the text before the first dot, e.g. "java.version" gives "java"; a
				// key with no dot, or one starting with a dot, is its own prefix.
				String prefix = dot > 0 ? key.substring(0, dot) : key;
				// Once GROUPS prefixes are held, properties of a new prefix are skipped; those of
				// held prefixes are still added.
				if (!groups.containsKey(prefix) && groups.size() == GROUPS) {
					continue;
				}
				Map<String, String> group = groups.get(prefix);
				if (group == null) {
					group = new TreeMap<String, String>();
					groups.put(prefix, group);
				}
				group.put(key, properties.getProperty(key));
			}
			List<AbstractTreeNode> result = new ArrayList<AbstractTreeNode>();
			for (Map.Entry<String, Map<String, String>> group : groups.entrySet()) {
				TreeNode2 groupNode = new TreeNode2(group.getKey(), true, 1, null);
				groupNode.init(TreeNode2.TYPE_GROUP, null, null);
				groupNode.setSelectable(true);
				groupNode.setEditable(true);
				groupNode.setListener(new TreeViewExporter());
				TreeTableView table = new TreeTableView(false, false);
				for (Map.Entry<String, String> property : group.getValue().entrySet()) {
					TreeNode2 textNode = new TreeNode2(property.getKey(), false, 1, null);
					textNode.init(TreeNode2.TYPE_TEXT, property.getValue(), null);
					groupNode.addChild(textNode);
					// One row per property: name, then value.
					Vector<String> row = new Vector<String>();
					row.add(property.getKey());
					row.add(property.getValue());
					table.addRow(row);
				}
				// The table node comes after the text nodes of its group.
				groupNode.addChild(table);
				result.add(groupNode);
			}
			return result.toArray(new AbstractTreeNode[result.size()]);
		}
	}
}
