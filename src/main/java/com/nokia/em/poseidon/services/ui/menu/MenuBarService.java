/*
 * Service contract for filling a WidgetMenuBar. Items, actions, components and separators can be
 * added, and a MenuItemSpec can give each one a name and a position. Entries are then looked up,
 * tested for or removed by name.
 */
package com.nokia.em.poseidon.services.ui.menu;

import com.nokia.em.poseidon.plugin.service.Service;
import com.nokia.widgets.WidgetMenuBar;

import java.awt.Component;

import javax.swing.Action;
import javax.swing.Icon;
import javax.swing.JComponent;
import javax.swing.JMenuItem;
import javax.swing.JSeparator;

public interface MenuBarService extends Service {

	void add(JMenuItem aJMenuItem);
	
	void add(JMenuItem aJMenuItem, MenuItemSpec aMenuItemSpec);
	
	void addComponent(JComponent component, MenuItemSpec aMenuItemSpec);
	
	void add(Action aAction);

	void add(Action aAction, MenuItemSpec aMenuItemSpec);
	
	void add(JSeparator separator, MenuItemSpec aMenuItemSpec);

	void setApplicationIcon(Icon aApplicationIcon);
	
	Component get(String aName);
	
	boolean contains(String aName);
	
	void remove(String aName);
	
	void removeAll();

	WidgetMenuBar getMenuBar();
	
}
