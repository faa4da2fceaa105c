package com.nokia.em.poseidon.services.ui.toolbar;

import com.nokia.em.poseidon.plugin.service.Service;

import javax.swing.Action;

/**
 * The tool bar of the main window.
 */
public interface ToolBarService extends Service {

	/**
	 * Adds a button for the action.
	 */
	void add(Action action);
}
