/*
 * Stand-in for the outside widget library's navigation panel
 * (com.nokia.widgets.navigation), which no registry serves: a column of
 * toggle buttons, one per action, of which one is selected at a time.
 */
package com.nokia.widgets.navigation;

import java.awt.BorderLayout;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;

import javax.swing.Action;
import javax.swing.ButtonGroup;
import javax.swing.JPanel;
import javax.swing.JToggleButton;

public class NavigationPanel extends JPanel {

	private static final long serialVersionUID = 1L;

	private final JPanel buttons = new JPanel(new GridLayout(0, 1));

	private final ButtonGroup group = new ButtonGroup();

	public NavigationPanel() {
		super(new BorderLayout());
		add(buttons, BorderLayout.NORTH);
	}

	public void addAction(Action action) {
		addAction(action, false);
	}

	/** Adds a button for the action; a selected one is pressed (its action performed) at once. */
	public void addAction(Action action, boolean selected) {
		JToggleButton button = new JToggleButton(action);
		group.add(button);
		buttons.add(button);
		revalidate();
		if (selected) {
			button.setSelected(true);
			action.actionPerformed(new ActionEvent(button, ActionEvent.ACTION_PERFORMED,
					button.getActionCommand()));
		}
	}
}
