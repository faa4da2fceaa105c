/*
 * Stand-in for the outside widget library's status panel
 * (com.nokia.widgets), which no registry serves: a strip along the bottom
 * of a frame, separated from it by a line, with a resize grip in its
 * trailing corner while the frame can be resized.
 */
package com.nokia.widgets;

import java.awt.Dimension;
import java.awt.Graphics;

import javax.swing.BorderFactory;
import javax.swing.JFrame;

import com.nokia.laf.LookAndFeelColors;

public class StatusPanel extends WidgetPanel {

	private static final long serialVersionUID = 1L;

	private static final int HEIGHT = 16;

	private static final int GRIP = 10;

	private final JFrame frame;

	public StatusPanel(JFrame frame) {
		this.frame = frame;
		setVisibleUpperEdge(true);
		setBorder(BorderFactory.createEmptyBorder(2, 6, 2, 6));
	}

	@Override
	public Dimension getPreferredSize() {
		Dimension size = super.getPreferredSize();
		size.height = Math.max(size.height, HEIGHT);
		return size;
	}

	@Override
	protected void paintComponent(Graphics g) {
		super.paintComponent(g);
		if (frame != null && frame.isResizable()) {
			g.setColor(LookAndFeelColors.SHADOW);
			int right = getWidth() - 2;
			int bottom = getHeight() - 2;
			for (int i = 3; i <= GRIP; i += 3) {
				g.drawLine(right - i, bottom, right, bottom - i);
			}
		}
	}
}
