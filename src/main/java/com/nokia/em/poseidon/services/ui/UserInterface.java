package com.nokia.em.poseidon.services.ui;

import com.nokia.em.poseidon.plugin.service.Service;
import com.nokia.em.poseidon.services.ui.menu.MenuBarService;

import java.net.URL;

import javax.swing.JFrame;

/**
 * The main window of the program, with its menu bar and tool bar.
 */
public interface UserInterface extends Service {

	/**
	 * The main window. The frame is created by start, so it is not there to ask for before the
	 * service has started.
	 */
	JFrame getFrame();

	MenuBarService getMenu();

	void setVisible(boolean visible);

	/**
	 * Adds the menus of a user interface configuration, an XML file written
	 * by {@link java.beans.XMLEncoder} whose root is a
	 * {@link com.nokia.em.poseidon.services.ui.items.UI}.
	 */
	void loadUIConfiguration(URL url);
}
