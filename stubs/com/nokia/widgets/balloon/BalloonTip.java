/*
 * Stand-in for the outside widget library's balloon tip
 * (com.nokia.widgets.balloon), which no registry serves: a borderless window
 * over the given window that shows a header and a message next to its owner
 * component; a click on it hides it.
 */
package com.nokia.widgets.balloon;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Font;
import java.awt.Point;
import java.awt.Window;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JWindow;
import javax.swing.UIManager;

public class BalloonTip extends JWindow {

	private static final long serialVersionUID = 1L;

	private final Component owner;

	private final int offsetX;

	private final int offsetY;

	/**
	 * @param owner the component the tip points at (or null for the window)
	 * @param window the window the tip belongs to
	 * @param message the text of the tip
	 * @param header the header of the tip
	 * @param offsetX where the tip goes, from the owner's lower left corner
	 * @param offsetY where the tip goes, from the owner's lower left corner
	 */
	public BalloonTip(Component owner, Window window, String message, String header, int offsetX, int offsetY) {
		super(window);
		this.owner = owner;
		this.offsetX = offsetX;
		this.offsetY = offsetY;

		JLabel headerLabel = new JLabel(header);
		headerLabel.setFont(headerLabel.getFont().deriveFont(Font.BOLD));
		JLabel messageLabel = new JLabel(message);

		JPanel panel = new JPanel(new BorderLayout(0, 4));
		Color background = UIManager.getColor("ToolTip.background");
		if (background != null) {
			panel.setBackground(background);
		}
		panel.setBorder(BorderFactory.createCompoundBorder(BorderFactory.createLineBorder(Color.GRAY),
				BorderFactory.createEmptyBorder(4, 6, 4, 6)));
		panel.add(headerLabel, BorderLayout.NORTH);
		panel.add(messageLabel, BorderLayout.CENTER);
		setContentPane(panel);

		panel.addMouseListener(new MouseAdapter() {
			@Override
			public void mouseClicked(MouseEvent e) {
				dispose();
			}
		});
	}

	/** Shows the tip below its owner component, or at the window's corner. */
	public void display() {
		pack();
		Component anchor = owner != null && owner.isShowing() ? owner : getOwner();
		if (anchor != null && anchor.isShowing()) {
			Point location = anchor.getLocationOnScreen();
			int below = anchor == owner ? owner.getHeight() : 0;
			setLocation(location.x + offsetX, location.y + below + offsetY);
		}
		setVisible(true);
	}
}
