/*
 * Stand-in for the outside widget library's button panel layout
 * (com.nokia.widgets.layout), which no registry serves: lays the visible
 * children out in one row, in the order they were added, with a gap
 * between them. With horizontal fill (the default) all take the width of
 * the widest and the row sits at the right edge, as dialog buttons do;
 * without it each keeps its own width and the row starts at the left
 * edge. With vertical fill (the default) the children take the full height,
 * without it they keep their own height, centred. Constraints given with a
 * child are accepted and not needed.
 */
package com.nokia.widgets.layout;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Insets;
import java.awt.LayoutManager2;
import java.util.List;

public class ButtonPanelLayout implements LayoutManager2 {

	private final int gap;

	private final int horizontalMargin;

	private final int verticalMargin;

	private boolean horizontalFill = true;

	private boolean verticalFill = true;

	public ButtonPanelLayout() {
		this(6, 0, 0);
	}

	public ButtonPanelLayout(int gap, int horizontalMargin, int verticalMargin) {
		this.gap = gap;
		this.horizontalMargin = horizontalMargin;
		this.verticalMargin = verticalMargin;
	}

	public void setHorizontalFill(boolean horizontalFill) {
		this.horizontalFill = horizontalFill;
	}

	public void setVerticalFill(boolean verticalFill) {
		this.verticalFill = verticalFill;
	}

	/** The visible children in the order they are laid out. */
	protected List<Component> orderedChildren(Container parent) {
		return ColumnLayout.visibleChildren(parent);
	}

	@Override
	public void addLayoutComponent(Component comp, Object constraints) {
	}

	@Override
	public void addLayoutComponent(String name, Component comp) {
	}

	@Override
	public void removeLayoutComponent(Component comp) {
	}

	/** The width of the row of children with its gaps, the widest child's width and the tallest child's height. */
	private int[] measure(List<Component> children) {
		int width = 0;
		int widest = 0;
		int height = 0;
		for (Component c : children) {
			Dimension d = c.getPreferredSize();
			width += d.width;
			widest = Math.max(widest, d.width);
			height = Math.max(height, d.height);
		}
		if (horizontalFill) {
			width = widest * children.size();
		}
		width += Math.max(0, children.size() - 1) * gap;
		return new int[] { width, widest, height };
	}

	@Override
	public Dimension preferredLayoutSize(Container parent) {
		int[] size = measure(orderedChildren(parent));
		Insets insets = parent.getInsets();
		return new Dimension(size[0] + insets.left + insets.right + 2 * horizontalMargin,
				size[2] + insets.top + insets.bottom + 2 * verticalMargin);
	}

	@Override
	public Dimension minimumLayoutSize(Container parent) {
		return preferredLayoutSize(parent);
	}

	@Override
	public Dimension maximumLayoutSize(Container target) {
		return new Dimension(Integer.MAX_VALUE, Integer.MAX_VALUE);
	}

	@Override
	public float getLayoutAlignmentX(Container target) {
		return 0.5f;
	}

	@Override
	public float getLayoutAlignmentY(Container target) {
		return 0.5f;
	}

	@Override
	public void invalidateLayout(Container target) {
	}

	@Override
	public void layoutContainer(Container parent) {
		List<Component> children = orderedChildren(parent);
		Insets insets = parent.getInsets();
		int top = insets.top + verticalMargin;
		int innerHeight = parent.getHeight() - top - insets.bottom - verticalMargin;
		int left = insets.left + horizontalMargin;
		int right = parent.getWidth() - insets.right - horizontalMargin;
		int[] size = measure(children);
		int rowWidth = size[0];
		int widest = size[1];
		int x = horizontalFill ? Math.max(left, right - rowWidth) : left;
		for (Component c : children) {
			Dimension d = c.getPreferredSize();
			int width = horizontalFill ? widest : d.width;
			int height = verticalFill ? innerHeight : Math.min(d.height, innerHeight);
			int y = top + (innerHeight - height) / 2;
			c.setBounds(x, y, width, height);
			x += width + gap;
		}
	}
}
