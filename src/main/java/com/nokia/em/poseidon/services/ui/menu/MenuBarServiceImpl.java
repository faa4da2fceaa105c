/*
 * Keeps the main window's menu bar and places, finds and removes its items by component name.
 * addComponent names the component from the spec or from its button's action, then looks up the
 * spec's relative item through get, which searches depth-first into nested menus, so the new item
 * lands in the container of the item it is placed beside. Every change revalidates the bar, and
 * stop empties it.
 */
package com.nokia.em.poseidon.services.ui.menu;

import com.nokia.em.poseidon.services.ui.action.ActionService;
import com.nokia.widgets.WidgetMenuBar;

import java.awt.Component;
import java.awt.Container;

import javax.swing.AbstractButton;
import javax.swing.Action;
import javax.swing.Icon;
import javax.swing.JComponent;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JSeparator;

/**
 * The menu bar of the main window. Items are found by their component names;
 * an item made from an action is named after the action.
 */
public class MenuBarServiceImpl implements MenuBarService {

	private final WidgetMenuBar menuBar = new WidgetMenuBar();

	@Override
	public void start() {
	}

	@Override
	public void stop() {
		removeAll();
	}

	@Override
	public void add(JMenuItem aJMenuItem) {
		addComponent(aJMenuItem, new MenuItemSpec());
	}

	@Override
	public void add(JMenuItem aJMenuItem, MenuItemSpec aMenuItemSpec) {
		addComponent(aJMenuItem, aMenuItemSpec);
	}

	@Override
	public void add(Action aAction) {
		add(new JMenuItem(aAction));
	}

	@Override
	public void add(Action aAction, MenuItemSpec aMenuItemSpec) {
		addComponent(new JMenuItem(aAction), aMenuItemSpec);
	}

	@Override
	public void add(JSeparator separator, MenuItemSpec aMenuItemSpec) {
		addComponent(separator, aMenuItemSpec);
	}

	/**
	 * Adds the component beside its relative item when that is found, else at
	 * the index of the specification, else last.
	 */
	@Override
	public void addComponent(JComponent component, MenuItemSpec aMenuItemSpec) {
		// The spec's name wins; otherwise an unnamed button with an action takes the action's
		// command or name, so get can find it later.
		if (aMenuItemSpec.getName() != null) {
			component.setName(aMenuItemSpec.getName());
		} else if (component.getName() == null && component instanceof AbstractButton
				&& ((AbstractButton) component).getAction() != null) {
			component.setName(ActionService.nameOf(((AbstractButton) component).getAction()));
		}
		Container parent = menuBar;
		int index = aMenuItemSpec.getIndex();
		Component relative = aMenuItemSpec.getRelativeItemName() == null ? null : get(aMenuItemSpec.getRelativeItemName());
		if (relative != null) {
			parent = relative.getParent();
			// Example: a relative item at position 2 of its menu gives index 2 when placed before
			// and 3 when placed after.
			index = parent.getComponentZOrder(relative) + (aMenuItemSpec.isBefore() ? 0 : 1);
		}
		// An out-of-range index, including the spec's own index when the relative item is not
		// found, becomes -1, which Container.add treats as append at the end.
		if (index < 0 || index > parent.getComponentCount()) {
			index = -1;
		}
		parent.add(component, index);
		menuBar.revalidate();
	}

	@Override
	public void setApplicationIcon(Icon aApplicationIcon) {
		menuBar.setApplicationIcon(aApplicationIcon);
	}

	@Override
	public Component get(String aName) {
		return find(menuBar.getComponents(), aName);
	}

	@Override
	public boolean contains(String aName) {
		return get(aName) != null;
	}

	@Override
	public void remove(String aName) {
		Component component = get(aName);
		if (component != null) {
			component.getParent().remove(component);
			menuBar.revalidate();
		}
	}

	@Override
	public void removeAll() {
		menuBar.removeAll();
		menuBar.revalidate();
	}

	@Override
	public WidgetMenuBar getMenuBar() {
		return menuBar;
	}

	/**
	 * A component's own name is checked before descending into a JMenu's items, and the first
	 * match in order wins, so a duplicated name resolves to the earliest item; aName must not be
	 * null.
	 */
	private static Component find(Component[] components, String aName) {
		for (Component component : components) {
			if (aName.equals(component.getName())) {
				return component;
			}
			if (component instanceof JMenu) {
				Component found = find(((JMenu) component).getMenuComponents(), aName);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}
}
