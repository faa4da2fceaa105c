package com.nokia.em.poseidon;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.nokia.em.poseidon.plugin.lifecycle.CloseGuard;
import com.nokia.em.poseidon.services.ui.UserInterface;
import com.nokia.em.poseidon.services.ui.menu.MenuBarService;

import javax.swing.JFrame;
import javax.swing.JMenu;
import javax.swing.SwingUtilities;

import org.junit.After;
import org.junit.Test;

/**
 * The program's start: the runtime set up, the services registered and
 * started, the main window shown and closed again.
 */
public class PoseidonMainTest {

	private final PoseidonMain main = new PoseidonMain();

	@After
	public void tearDown() {
		PoseidonRuntime.getInstance().resetSingleton();
	}

	@Test
	public void startShowsTheMainWindowAndCloseStopsTheServices() throws Exception {
		main.start(new String[] { "-user", "tester" });
		PoseidonRuntime runtime = PoseidonRuntime.getInstance();
		assertEquals("tester", runtime.getEnvironment().getFirstValue("user"));
		assertEquals(System.getProperty("user.dir"), runtime.getRootPath());

		UserInterface ui = runtime.getService(UserInterface.class);
		final JFrame frame = ui.getFrame();
		SwingUtilities.invokeAndWait(new Runnable() {
			public void run() {
			}
		});
		assertTrue(frame.isShowing());
		assertSame(runtime.getService(MenuBarService.class).getMenuBar(), frame.getJMenuBar());

		runtime.getService(MenuBarService.class).add(new JMenu("File"));

		assertTrue(main.close());
		assertFalse(frame.isDisplayable());
		assertNull(runtime.getService(UserInterface.class));
		assertEquals(0, frame.getJMenuBar().getMenuCount());
	}

	@Test
	public void closeGuardVetoesClosing() {
		main.start(new String[0]);
		PoseidonRuntime.getInstance().registerObject(new CloseGuard() {
			public boolean isClosePossible() {
				return false;
			}
		});
		assertFalse(main.close());
		assertNotNull(PoseidonRuntime.getInstance().getService(UserInterface.class));
		assertTrue(main.getUserInterface().getFrame().isDisplayable());
		PoseidonRuntime.getInstance().unregisterObject(PoseidonRuntime.getInstance().getObject(CloseGuard.class));
		assertTrue(main.close());
	}
}
