/*
 * Stand-in for the outside widget library's scrollable popup menu
 * (com.nokia.widgets), which no registry serves: a JPopupMenu that shows
 * only as many items as fit on the screen and scrolls through the rest
 * with the mouse wheel.
 */
package com.nokia.widgets;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.GraphicsConfiguration;
import java.awt.GraphicsEnvironment;
import java.awt.Insets;
import java.awt.LayoutManager;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.event.MouseWheelEvent;

import javax.swing.JPopupMenu;

public class ScrollablePopupMenu extends JPopupMenu {

	private static final long serialVersionUID = 1L;

	private boolean alignWithInvoker;

	private int maximumHeight = Integer.MAX_VALUE;

	private int firstVisible;

	public ScrollablePopupMenu() {
		setLayout(new ScrollingLayout());
		addMouseWheelListener(this::scroll);
	}

	/** When set, the menu is at least as wide as the component that opens it. */
	public void setAlignWithInvoker(boolean align) {
		alignWithInvoker = align;
	}

	/** Fits the menu to the screen it is about to open on and scrolls back to the top. */
	public void prepareForShow() {
		firstVisible = 0;
		maximumHeight = Integer.MAX_VALUE;
		if (!GraphicsEnvironment.isHeadless()) {
			GraphicsConfiguration configuration = getInvoker() != null ? getInvoker().getGraphicsConfiguration()
					: null;
			if (configuration == null) {
				configuration = GraphicsEnvironment.getLocalGraphicsEnvironment().getDefaultScreenDevice()
						.getDefaultConfiguration();
			}
			Rectangle screen = configuration.getBounds();
			Insets screenInsets = Toolkit.getDefaultToolkit().getScreenInsets(configuration);
			maximumHeight = screen.height - screenInsets.top - screenInsets.bottom;
		}
		revalidate();
	}

	@Override
	public Dimension getPreferredSize() {
		Dimension size = super.getPreferredSize();
		if (alignWithInvoker && getInvoker() != null) {
			size.width = Math.max(size.width, getInvoker().getWidth());
		}
		size.height = Math.min(size.height, maximumHeight);
		return size;
	}

	private void scroll(MouseWheelEvent e) {
		int count = getComponentCount();
		int next = Math.max(0, Math.min(count - 1, firstVisible + e.getWheelRotation()));
		if (next != firstVisible) {
			firstVisible = next;
			revalidate();
			repaint();
		}
		e.consume();
	}

	/** Stacks the items from the first visible one down; those above it or below the bottom get no room. */
	private final class ScrollingLayout implements LayoutManager {

		@Override
		public void addLayoutComponent(String name, Component comp) {
		}

		@Override
		public void removeLayoutComponent(Component comp) {
		}

		@Override
		public Dimension preferredLayoutSize(Container parent) {
			Insets insets = parent.getInsets();
			int width = 0;
			int height = 0;
			for (Component c : parent.getComponents()) {
				Dimension d = c.getPreferredSize();
				width = Math.max(width, d.width);
				height += d.height;
			}
			return new Dimension(width + insets.left + insets.right, height + insets.top + insets.bottom);
		}

		@Override
		public Dimension minimumLayoutSize(Container parent) {
			return preferredLayoutSize(parent);
		}

		@Override
		public void layoutContainer(Container parent) {
			Insets insets = parent.getInsets();
			int width = parent.getWidth() - insets.left - insets.right;
			int bottom = parent.getHeight() - insets.bottom;
			int y = insets.top;
			Component[] components = parent.getComponents();
			int first = Math.min(firstVisible, Math.max(0, components.length - 1));
			for (int i = 0; i < components.length; i++) {
				Component c = components[i];
				int height = c.getPreferredSize().height;
				boolean shown = i >= first && y + height <= bottom;
				if (shown) {
					c.setBounds(insets.left, y, width, height);
					y += height;
				} else {
					c.setBounds(0, 0, 0, 0);
				}
			}
		}
	}
}
