/*
 * Stand-in for the outside widget library's toggle switch
 * (com.nokia.widgets.buttons), which no registry serves: a JToggleButton
 * drawn as a switch whose knob sits right when it is on.
 */
package com.nokia.widgets.buttons;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;

import javax.swing.AbstractButton;
import javax.swing.Icon;
import javax.swing.JToggleButton;
import javax.swing.UIManager;

public class ToggleSwitch extends JToggleButton {

	private static final long serialVersionUID = 1L;

	public ToggleSwitch() {
		setIcon(new SwitchIcon());
		setBorderPainted(false);
		setContentAreaFilled(false);
		setFocusPainted(false);
	}

	private static final class SwitchIcon implements Icon {

		private static final int WIDTH = 28;

		private static final int HEIGHT = 16;

		@Override
		public void paintIcon(Component c, Graphics g, int x, int y) {
			AbstractButton button = (AbstractButton) c;
			boolean on = button.isSelected();
			Graphics2D g2 = (Graphics2D) g.create();
			g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
			Color track = on ? UIManager.getColor("List.selectionBackground") : UIManager.getColor("controlShadow");
			if (track == null || !button.isEnabled()) {
				track = Color.LIGHT_GRAY;
			}
			g2.setColor(track);
			g2.fillRoundRect(x, y, WIDTH, HEIGHT, HEIGHT, HEIGHT);
			g2.setColor(Color.WHITE);
			int knobX = on ? x + WIDTH - HEIGHT + 2 : x + 2;
			g2.fillOval(knobX, y + 2, HEIGHT - 4, HEIGHT - 4);
			g2.dispose();
		}

		@Override
		public int getIconWidth() {
			return WIDTH;
		}

		@Override
		public int getIconHeight() {
			return HEIGHT;
		}
	}
}
