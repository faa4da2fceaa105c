package com.nokia.em.poseidon.services.ui.action;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/**
 * An action of the user interface, known to the {@link ActionService} and the
 * menus by its name (its action command).
 */
public abstract class UiAction extends AbstractAction {

	private static final long serialVersionUID = 1L;

	public UiAction(String name) {
		// The name is stored as the action command, so the action service and the menus find the
		// action by it whatever label it shows.
		putValue(ACTION_COMMAND_KEY, name);
	}

	public String getName() {
		return (String) getValue(ACTION_COMMAND_KEY);
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		performAction(e);
	}

	public abstract void performAction(ActionEvent e);
}
