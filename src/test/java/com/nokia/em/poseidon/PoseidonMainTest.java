/*
 * Runs the whole program through RuntimeEnvironment.startProgram and checks it through the Swing
 * component tree and the PoseidonRuntime instance. The first test follows a start: command line,
 * services, menus, the demo pages, then close. The second test checks that a registered CloseGuard
 * can refuse closing. Both tests use the instance returned by PoseidonRuntime.getInstance(), so
 * tearDown resets it after each one.
 */
package com.nokia.em.poseidon;

import static com.nokia.em.poseidon.RuntimeEnvironment.find;
import static com.nokia.em.poseidon.RuntimeEnvironment.findAll;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.nokia.em.poseidon.demos.components.DemoAuthListener;
import com.nokia.em.poseidon.plugin.lifecycle.CloseGuard;
import com.nokia.em.poseidon.plugin.service.Service;
import com.nokia.em.poseidon.plugin.service.ServiceRegistry;
import com.nokia.em.poseidon.services.ui.UserInterface;
import com.nokia.em.poseidon.services.ui.menu.MenuBarService;
import com.nokia.widgets.navigation.NavigationPanel;

import java.awt.Component;
import java.awt.Container;
import java.util.List;

import javax.swing.AbstractButton;
import javax.swing.JFrame;
import javax.swing.JMenu;
import javax.swing.JScrollPane;
import javax.swing.JToggleButton;
import javax.swing.SwingUtilities;

import org.junit.After;
import org.junit.Test;

/**
 * The program's start: the runtime set up, the services registered and
 * started, the demo application started in the main window with its pages,
 * and all stopped again on close.
 */
public class PoseidonMainTest {

	private PoseidonMain main;

	@After
	public void tearDown() {
		PoseidonRuntime.getInstance().resetSingleton();
	}

	@Test
	public void startShowsTheMainWindowAndCloseStopsTheServices() throws Exception {
		// startProgram returns only after an empty task has run on the event thread, so the window
		// built there exists before the checks below. The option is passed as "-user" and read
		// back under "user".
		main = RuntimeEnvironment.startProgram("-user", "tester");
		PoseidonRuntime runtime = PoseidonRuntime.getInstance();
		assertEquals("tester", runtime.getEnvironment().getFirstValue("user"));
		assertEquals(System.getProperty("user.dir"), runtime.getRootPath());

		UserInterface ui = runtime.getService(UserInterface.class);
		final JFrame frame = ui.getFrame();
		assertTrue(frame.isShowing());
		assertSame(runtime.getService(MenuBarService.class).getMenuBar(), frame.getJMenuBar());
		// the operations run once the menus exist: the root logger's level is checked
		assertTrue(((AbstractButton) ui.getMenu().get("LoggingLevelInfoAction")).isSelected());
		// a service whose start threw is left out, and the alarm menu items answer without it
		for (Service service : runtime.findRegistry(ServiceRegistry.class).<Service>getValues()) {
			// Every service left in the ServiceRegistry must also be held in main.services.
			assertTrue(service.getClass().getName(), main.services.contains(service));
		}
		for (final Component item : ((JMenu) ui.getMenu().get("alarms")).getMenuComponents()) {
			// invokeAndWait runs each click on the event thread and waits for its action to finish
			// before the next item is clicked.
			SwingUtilities.invokeAndWait(new Runnable() {
				public void run() {
					((AbstractButton) item).doClick();
				}
			});
		}

		// the demo application is started: its objects are registered and its pages are shown one by one
		assertEquals(1, runtime.getObjects(DemoAuthListener.class).size());
		final NavigationPanel navigation = find(frame.getContentPane(), NavigationPanel.class);
		final List<JToggleButton> pages = findAll(navigation, JToggleButton.class);
		// The navigation panel is expected to hold ten page toggles.
		assertEquals(10, pages.size());
		// The cards container is the parent of the first JScrollPane found in the window.
		final Container cards = find(frame.getContentPane(), JScrollPane.class).getParent();
		for (final JToggleButton page : pages) {
			SwingUtilities.invokeAndWait(new Runnable() {
				public void run() {
					page.doClick();
				}
			});
			// After each click exactly one card may be visible.
			int shown = 0;
			for (Component card : cards.getComponents()) {
				shown += card.isVisible() ? 1 : 0;
			}
			assertEquals(1, shown);
		}

		// A close with no veto returns true. It disposes the frame, removes the UserInterface
		// service, unregisters the demo's DemoAuthListener objects and empties the menu bar.
		assertTrue(main.close());
		assertFalse(frame.isDisplayable());
		assertNull(runtime.getService(UserInterface.class));
		assertEquals(0, runtime.getObjects(DemoAuthListener.class).size());
		assertEquals(0, frame.getJMenuBar().getMenuCount());
	}

	@Test
	public void closeGuardVetoesClosing() throws Exception {
		main = RuntimeEnvironment.startProgram();
		// The anonymous guard always answers false, so the close below must return false and leave
		// the frame and its service in place.
		PoseidonRuntime.getInstance().registerObject(new CloseGuard() {
			public boolean isClosePossible() {
				return false;
			}
		});
		assertFalse(main.close());
		assertNotNull(PoseidonRuntime.getInstance().getService(UserInterface.class));
		assertTrue(main.getUserInterface().getFrame().isDisplayable());
		// Once the guard found by getObject is unregistered, nothing vetoes and the close
		// succeeds.
		PoseidonRuntime.getInstance().unregisterObject(PoseidonRuntime.getInstance().getObject(CloseGuard.class));
		assertTrue(main.close());
	}
}
