/*
 * Stand-in for the outside widget library's info tip (com.nokia.widgets.infotip),
 * which no registry serves: a popup that shows a component or a text.
 */
package com.nokia.widgets.infotip;

import javax.swing.BorderFactory;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPopupMenu;

public class InfoTip extends JPopupMenu {

	private static final long serialVersionUID = 1L;

	private int displayStrategy;

	/**
	 * @param owner the component the tip belongs to
	 * @param lightWeight true to show the tip inside the owner's window where it fits
	 */
	public InfoTip(JComponent owner, boolean lightWeight) {
		setInvoker(owner);
		setLightWeightPopupEnabled(lightWeight);
		setFocusable(false);
	}

	public void setTipContent(JComponent content) {
		removeAll();
		add(content);
		if (isVisible()) {
			pack();
		}
	}

	public void setTipContent(String text) {
		JLabel label = new JLabel(text);
		label.setBorder(BorderFactory.createEmptyBorder(4, 6, 4, 6));
		setTipContent(label);
	}

	/** Keeps the owner's choice of how the tip is brought up. */
	public void setDisplayStrategy(int strategy) {
		displayStrategy = strategy;
	}
}
