/*
 * Stand-in for the outside widget library's command bar
 * (com.nokia.widgets.commandbar), which no registry serves: a fixed tool bar
 * of action buttons.
 */
package com.nokia.widgets.commandbar;

import javax.swing.Action;
import javax.swing.JToolBar;

public class CommandBar extends JToolBar {

	private static final long serialVersionUID = 1L;

	public CommandBar() {
		setFloatable(false);
		setRollover(true);
	}

	/** Adds a button for the action; name becomes the button's component name. */
	public void addAction(Action action, String name) {
		add(action).setName(name);
	}
}
