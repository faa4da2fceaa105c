/*
 * Stand-in for the outside widget library's tree utilities
 * (com.nokia.widgets.tree).
 */
package com.nokia.widgets.tree;

import java.util.ArrayDeque;
import java.util.Deque;

import javax.swing.JTree;
import javax.swing.tree.TreeModel;

public final class TreeUtils {

	private TreeUtils() {
	}

	/** Number of levels of the tree's model, the root being the first; 0 for an empty model. */
	public static int countLevels(JTree tree) {
		TreeModel model = tree.getModel();
		if (model == null || model.getRoot() == null) {
			return 0;
		}
		int levels = 0;
		Deque<Object> nodes = new ArrayDeque<Object>();
		Deque<Integer> depths = new ArrayDeque<Integer>();
		nodes.push(model.getRoot());
		depths.push(Integer.valueOf(1));
		while (!nodes.isEmpty()) {
			Object node = nodes.pop();
			int depth = depths.pop().intValue();
			levels = Math.max(levels, depth);
			for (int i = 0, count = model.getChildCount(node); i < count; i++) {
				nodes.push(model.getChild(node, i));
				depths.push(Integer.valueOf(depth + 1));
			}
		}
		return levels;
	}
}
