/*
 * Stand-in for the outside widget library's column layout
 * (com.nokia.widgets.layout), which no registry serves: puts the visible
 * children in a grid of the given number of columns, filled row by row.
 * Each column is as wide as its widest child and each row as high as its
 * highest; children are centred in their row. By default the last column
 * takes the width left over and the children fill their cells' width; with
 * the alignment SwingConstants.LEFT every child keeps its own width at the
 * left of its cell.
 */
package com.nokia.widgets.layout;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Insets;
import java.awt.LayoutManager;
import java.util.ArrayList;
import java.util.List;

import javax.swing.SwingConstants;

public class ColumnLayout implements LayoutManager {

	private final int columns;

	private final int horizontalGap;

	private final int verticalGap;

	private final int horizontalMargin;

	private final int verticalMargin;

	private int alignment = -1;

	public ColumnLayout(int columns, int horizontalGap, int verticalGap, int horizontalMargin,
			int verticalMargin) {
		this.columns = Math.max(1, columns);
		this.horizontalGap = horizontalGap;
		this.verticalGap = verticalGap;
		this.horizontalMargin = horizontalMargin;
		this.verticalMargin = verticalMargin;
	}

	public void setAlignment(int alignment) {
		this.alignment = alignment;
	}

	/** Column and row of the child at the index, among count children: row by row. */
	protected int[] cell(int index, int count) {
		return new int[] { index % columns, index / columns };
	}

	@Override
	public void addLayoutComponent(String name, Component comp) {
	}

	@Override
	public void removeLayoutComponent(Component comp) {
	}

	static List<Component> visibleChildren(Container parent) {
		List<Component> children = new ArrayList<>();
		for (Component c : parent.getComponents()) {
			if (c.isVisible()) {
				children.add(c);
			}
		}
		return children;
	}

	/** Widths of the columns (index 0) and heights of the rows (index 1). */
	private int[][] tracks(List<Component> children) {
		int columnCount = 0;
		int rowCount = 0;
		for (int i = 0; i < children.size(); i++) {
			int[] cell = cell(i, children.size());
			columnCount = Math.max(columnCount, cell[0] + 1);
			rowCount = Math.max(rowCount, cell[1] + 1);
		}
		int[] widths = new int[columnCount];
		int[] heights = new int[rowCount];
		for (int i = 0; i < children.size(); i++) {
			int[] cell = cell(i, children.size());
			Dimension d = children.get(i).getPreferredSize();
			widths[cell[0]] = Math.max(widths[cell[0]], d.width);
			heights[cell[1]] = Math.max(heights[cell[1]], d.height);
		}
		return new int[][] { widths, heights };
	}

	private static int sum(int[] values, int gap) {
		int total = Math.max(0, values.length - 1) * gap;
		for (int value : values) {
			total += value;
		}
		return total;
	}

	@Override
	public Dimension preferredLayoutSize(Container parent) {
		int[][] tracks = tracks(visibleChildren(parent));
		Insets insets = parent.getInsets();
		return new Dimension(sum(tracks[0], horizontalGap) + insets.left + insets.right + 2 * horizontalMargin,
				sum(tracks[1], verticalGap) + insets.top + insets.bottom + 2 * verticalMargin);
	}

	@Override
	public Dimension minimumLayoutSize(Container parent) {
		return preferredLayoutSize(parent);
	}

	@Override
	public void layoutContainer(Container parent) {
		List<Component> children = visibleChildren(parent);
		int[][] tracks = tracks(children);
		int[] widths = tracks[0];
		int[] heights = tracks[1];
		Insets insets = parent.getInsets();
		int left = insets.left + horizontalMargin;
		int top = insets.top + verticalMargin;
		boolean keepWidths = alignment == SwingConstants.LEFT;
		if (!keepWidths && widths.length > 0) {
			int inner = parent.getWidth() - left - insets.right - horizontalMargin;
			widths[widths.length - 1] += Math.max(0, inner - sum(widths, horizontalGap));
		}
		int[] xs = new int[widths.length];
		for (int c = 0, x = left; c < widths.length; x += widths[c] + horizontalGap, c++) {
			xs[c] = x;
		}
		int[] ys = new int[heights.length];
		for (int r = 0, y = top; r < heights.length; y += heights[r] + verticalGap, r++) {
			ys[r] = y;
		}
		for (int i = 0; i < children.size(); i++) {
			Component child = children.get(i);
			int[] cell = cell(i, children.size());
			Dimension d = child.getPreferredSize();
			int width = keepWidths ? Math.min(d.width, widths[cell[0]]) : widths[cell[0]];
			int height = Math.min(d.height, heights[cell[1]]);
			child.setBounds(xs[cell[0]], ys[cell[1]] + (heights[cell[1]] - height) / 2, width, height);
		}
	}
}
