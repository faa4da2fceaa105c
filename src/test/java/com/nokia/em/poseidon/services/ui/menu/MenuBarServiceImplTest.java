/*
 * Checks how MenuBarServiceImpl places components from a MenuItemSpec, either next to an item
 * found by its name or at an index, in the bar or inside a menu. It also checks that an item added
 * from an action is found and removed by the action's name. JUnit builds a new test instance for
 * each test method, so each test starts with an empty service.
 */
package com.nokia.em.poseidon.services.ui.menu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;

import com.nokia.em.poseidon.services.ui.action.UiAction;

import java.awt.event.ActionEvent;

import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JSeparator;

import org.junit.Test;

/**
 * Placing and finding the items of the menu bar.
 */
public class MenuBarServiceImplTest {

	private final MenuBarServiceImpl service = new MenuBarServiceImpl();

	/**
	 * A UiAction that does nothing, used only to give an action item a name.
	 */
	private static class NamedAction extends UiAction {
		NamedAction(String name) {
			super(name);
		}

		@Override
		public void performAction(ActionEvent e) {
		}
	}

	@Test
	public void itemsArePlacedRelativeToNamedItemsOrAtTheirIndex() {
		JMenu file = new JMenu();
		service.add(file, new MenuItemSpec("file"));
		service.add(new JMenu(), new MenuItemSpec("help"));
		// Index 1 puts edit between file and help, and the test expects the spec's name to become
		// the menu's name.
		service.add(new JMenu(), new MenuItemSpec("edit", 1));
		assertSame(file, service.getMenuBar().getMenu(0));
		assertEquals("edit", service.getMenuBar().getMenu(1).getName());

		file.add(new JMenuItem()).setName("close");
		JMenuItem save = new JMenuItem();
		// The test expects the boolean to choose the side. True puts save ahead of close at index
		// 0, and false (below) puts the separator after close, at index 2 (save, close,
		// separator).
		service.add(save, new MenuItemSpec("close", true));
		assertSame(save, file.getMenuComponent(0));
		service.add(new JSeparator(), new MenuItemSpec("close", false));
		assertEquals(JSeparator.class, file.getMenuComponent(2).getClass());

		// An index past the end, 99, is expected to append the item as the last component of the
		// bar.
		service.add(new JMenuItem(), new MenuItemSpec("view", 99));
		assertEquals("view", service.getMenuBar().getComponent(service.getMenuBar().getComponentCount() - 1).getName());
	}

	@Test
	public void actionItemsAreFoundByTheActionName() {
		JMenu tools = new JMenu();
		service.add(tools, new MenuItemSpec("tools"));
		tools.add(new NamedAction("LoggingLevelInfoAction")).setName("LoggingLevelInfoAction");
		service.add(new NamedAction("ShowAlarmHistoryAction"), new MenuItemSpec("LoggingLevelInfoAction", false));

		assertSame(tools.getMenuComponent(1), service.get("ShowAlarmHistoryAction"));
		service.remove("ShowAlarmHistoryAction");
		assertFalse(service.contains("ShowAlarmHistoryAction"));
	}
}
