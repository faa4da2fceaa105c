/*
 * Stand-in for the outside widget library's tree search
 * (com.nokia.widgets.tree): finds the nodes of a JTree that match the
 * text of a SearchField. The text is taken in upper case as a regular
 * expression (literally when it is not a valid one); subclasses match
 * the nodes and collect the results.
 */
package com.nokia.widgets.tree;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.regex.Pattern;
import java.util.regex.PatternSyntaxException;

import javax.swing.JTree;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreeModel;

public abstract class AbstractTreeSearch {

	/** Most results collected; -1 for no limit. */
	protected int maxResults = -1;

	private final JTree tree;
	private final List<Object> results = new ArrayList<Object>();

	public AbstractTreeSearch(JTree tree) {
		this.tree = tree;
	}

	public JTree getTree() {
		return tree;
	}

	/** The matches found by the last search; subclasses add to it. */
	public List<Object> getResults() {
		return results;
	}

	/** Searches the tree for the text of the field. */
	public void attachTo(SearchField field) {
		results.clear();
		String text = field.getText();
		if (text != null && text.length() > 0 && tree.getModel() != null && tree.getModel().getRoot() != null) {
			Pattern pattern;
			try {
				pattern = Pattern.compile(text.toUpperCase(Locale.ROOT));
			} catch (PatternSyntaxException e) {
				pattern = Pattern.compile(Pattern.quote(text.toUpperCase(Locale.ROOT)));
			}
			searchNodes(nodes(tree.getModel()), pattern);
		}
		tree.repaint();
	}

	/** All nodes of the model, parents before their children. */
	private static Iterator<?> nodes(TreeModel model) {
		Object root = model.getRoot();
		if (root instanceof DefaultMutableTreeNode) {
			return Collections.list(((DefaultMutableTreeNode) root).preorderEnumeration()).iterator();
		}
		List<Object> nodes = new ArrayList<Object>();
		List<Object> pending = new ArrayList<Object>();
		pending.add(root);
		while (!pending.isEmpty()) {
			Object node = pending.remove(pending.size() - 1);
			nodes.add(node);
			for (int i = model.getChildCount(node) - 1; i >= 0; i--) {
				pending.add(model.getChild(node, i));
			}
		}
		return nodes.iterator();
	}

	/** Matches the nodes against the pattern and adds the matches to the results. */
	protected abstract void searchNodes(Iterator<?> nodes, Pattern pattern);
}
