/*
 * Stand-in for the outside widget library's panel (com.nokia.widgets),
 * which no registry serves: a JPanel that can draw a separating line along
 * its upper and lower edge and takes the border of its panel type.
 */
package com.nokia.widgets;

import java.awt.Graphics;
import java.awt.Insets;
import java.awt.LayoutManager;

import com.nokia.laf.LookAndFeelColors;

public class WidgetPanel extends javax.swing.JPanel {

	private static final long serialVersionUID = 1L;

	private boolean visibleUpperEdge;

	private boolean visibleLowerEdge;

	public WidgetPanel() {
		super();
	}

	public WidgetPanel(LayoutManager layout) {
		super(layout);
	}

	/** A button panel type gives the panel the button panel border if it has none. */
	public void setPanelType(LabelTypes type) {
		if (getBorder() == null && type == LabelTypes.BUTTON_PANEL) {
			setBorder(WidgetBorders.createButtonPanelBorder());
		}
		revalidate();
		repaint();
	}

	public void setVisibleUpperEdge(boolean visible) {
		visibleUpperEdge = visible;
		revalidate();
		repaint();
	}

	public void setVisibleLowerEdge(boolean visible) {
		visibleLowerEdge = visible;
		revalidate();
		repaint();
	}

	@Override
	public Insets getInsets() {
		Insets insets = super.getInsets();
		if (visibleUpperEdge) {
			insets.top += 1;
		}
		if (visibleLowerEdge) {
			insets.bottom += 1;
		}
		return insets;
	}

	@Override
	protected void paintComponent(Graphics g) {
		super.paintComponent(g);
		g.setColor(LookAndFeelColors.SHADOW);
		if (visibleUpperEdge) {
			g.drawLine(0, 0, getWidth() - 1, 0);
		}
		if (visibleLowerEdge) {
			g.drawLine(0, getHeight() - 1, getWidth() - 1, getHeight() - 1);
		}
	}
}
