/*
 * Stand-in for the outside widget library's insets layout
 * (com.nokia.widgets.layout), which no registry serves: stacks the visible
 * children from top to bottom inside the given insets, each as wide as the
 * container; height left over, or missing, is shared in equal parts by
 * the children that can grow (maximum height above preferred height). Constraints given with a
 * child are accepted and not needed.
 */
package com.nokia.widgets.layout;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Insets;
import java.awt.LayoutManager2;

public class InsetsLayout implements LayoutManager2 {

	private final Insets margin;

	public InsetsLayout(int top, int left, int bottom, int right) {
		margin = new Insets(top, left, bottom, right);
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

	private Dimension size(Container parent, boolean preferred) {
		int width = 0;
		int height = 0;
		for (Component c : parent.getComponents()) {
			if (c.isVisible()) {
				Dimension d = preferred ? c.getPreferredSize() : c.getMinimumSize();
				width = Math.max(width, d.width);
				height += d.height;
			}
		}
		Insets insets = parent.getInsets();
		return new Dimension(width + insets.left + insets.right + margin.left + margin.right,
				height + insets.top + insets.bottom + margin.top + margin.bottom);
	}

	@Override
	public Dimension preferredLayoutSize(Container parent) {
		return size(parent, true);
	}

	@Override
	public Dimension minimumLayoutSize(Container parent) {
		return size(parent, false);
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
		Insets insets = parent.getInsets();
		int x = insets.left + margin.left;
		int y = insets.top + margin.top;
		int width = parent.getWidth() - x - insets.right - margin.right;
		int available = parent.getHeight() - y - insets.bottom - margin.bottom;
		int growing = 0;
		for (Component c : parent.getComponents()) {
			if (c.isVisible()) {
				int height = c.getPreferredSize().height;
				available -= height;
				if (c.getMaximumSize().height > height) {
					growing++;
				}
			}
		}
		int extra = growing > 0 ? available / growing : 0;
		for (Component c : parent.getComponents()) {
			if (c.isVisible()) {
				int height = c.getPreferredSize().height;
				if (c.getMaximumSize().height > height) {
					height = Math.max(0, height + extra);
				}
				c.setBounds(x, y, width, height);
				y += height;
			}
		}
	}
}
