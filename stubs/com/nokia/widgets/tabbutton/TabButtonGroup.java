/*
 * Stand-in for the outside widget library's tab button group
 * (com.nokia.widgets.tabbutton), which no registry serves: a row of
 * same-sized buttons, one of them selected at a time if exclusive.
 */
package com.nokia.widgets.tabbutton;

import java.awt.GridLayout;
import java.util.List;

import javax.swing.AbstractButton;
import javax.swing.ButtonGroup;
import javax.swing.JPanel;

public class TabButtonGroup extends JPanel {

	private static final long serialVersionUID = 1L;

	public TabButtonGroup(List<? extends AbstractButton> buttons, boolean exclusive) {
		super(new GridLayout(1, 0));
		setOpaque(false);
		ButtonGroup group = exclusive ? new ButtonGroup() : null;
		for (AbstractButton button : buttons) {
			if (group != null) {
				group.add(button);
			}
			add(button);
		}
	}
}
