/*
 * Stand-in for the outside widget library's menu button
 * (com.nokia.widgets.buttons), which no registry serves: a button that opens
 * its popup menu below itself; as a tool button it is flat until the mouse
 * is over it.
 */
package com.nokia.widgets.buttons;

import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JPopupMenu;

public class MenuButton extends JButton {

	private static final long serialVersionUID = 1L;

	private JPopupMenu popupMenu;

	private boolean toolButton;

	public MenuButton(Icon icon) {
		super(icon);
		addActionListener(e -> {
			if (popupMenu != null) {
				popupMenu.show(this, 0, getHeight());
			}
		});
		getModel().addChangeListener(e -> {
			if (toolButton) {
				setContentAreaFilled(getModel().isRollover() || popupMenu != null && popupMenu.isVisible());
			}
		});
	}

	public void setPopupMenu(JPopupMenu popupMenu) {
		this.popupMenu = popupMenu;
	}

	public void setToolButton(boolean toolButton) {
		this.toolButton = toolButton;
		setRolloverEnabled(toolButton || isRolloverEnabled());
		setContentAreaFilled(!toolButton);
	}
}
