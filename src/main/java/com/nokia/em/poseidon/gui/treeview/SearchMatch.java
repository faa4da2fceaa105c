package com.nokia.em.poseidon.gui.treeview;

import javax.swing.tree.TreePath;

/**
 * Where a search found its text: the node, the row and column in it and the
 * offset in the cell text.
 */
public class SearchMatch {

	private final TreePath path;
	private final int row;
	private final int column;
	private final String text;
	private final int offset;

	public SearchMatch(TreePath path, int row, int column, String text, int offset) {
		this.path = path;
		this.row = row;
		this.column = column;
		this.text = text;
		this.offset = offset;
	}

	public TreePath getPath() {
		return path;
	}

	public int getRow() {
		return row;
	}

	public int getColumn() {
		return column;
	}

	/**
	 * @return the searched text
	 */
	public String getText() {
		// This is the text searched for, not the cell text. With the offset it marks the match:
		// "ab" at offset 3 covers characters 3 and 4.
		return text;
	}

	public int getOffset() {
		return offset;
	}
}
