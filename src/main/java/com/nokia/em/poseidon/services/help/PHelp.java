package com.nokia.em.poseidon.services.help;

import com.nokia.em.poseidon.plugin.service.Service;

import java.awt.Component;
import java.awt.Window;
import java.net.URL;

import javax.swing.Action;

/**
 * Help service: shows help sets by entry ID and keeps the context sensitive
 * help actions of components.
 */
public interface PHelp extends Service {

	/**
	 * Shows the home page of the help.
	 */
	void showHelp();

	/**
	 * Shows the given entry; an unknown or empty ID shows the home page.
	 */
	void showHelp(String entryId);

	void showHelp(Window parentWindow, String entryId);

	/**
	 * Adds the help set at the given URL under the given ID.
	 */
	void addHelpSet(String id, URL url);

	void closeHelpWindow();

	/**
	 * Registering on a parent also covers its children, since the current action is looked up from
	 * the focused component through its nearest parent.
	 */
	void addContextSensitiveHelpAction(Component component, Action action);

	Action removeContextSensitiveHelpAction(Component component);

	/**
	 * @return the context sensitive help action of the focused component or
	 *         its nearest parent, or of a showing component in the focused window
	 */
	Action getCurrentContextSensitiveHelpAction();
}
