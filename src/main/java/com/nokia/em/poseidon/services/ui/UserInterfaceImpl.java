/*
 * Builds and drives the main Swing window. start creates the frame on the event dispatch thread,
 * with the tool bar docked north in a MigLayout content pane and the menu bar service's bar as the
 * frame's menu bar. setVisible and stop then act on that frame, so start must run before either,
 * and getFrame returns null until then. loadUIConfiguration decodes an XML user interface
 * description and hands each of its components to the menu bar service, placed as the item says.
 * All frame work goes through onEventThread, which runs inline on the event thread and otherwise
 * waits for it.
 */
package com.nokia.em.poseidon.services.ui;

import com.nokia.em.poseidon.services.ui.items.RelativeItem;
import com.nokia.em.poseidon.services.ui.items.UI;
import com.nokia.em.poseidon.services.ui.menu.MenuBarService;
import com.nokia.em.poseidon.services.ui.menu.MenuItemSpec;
import com.nokia.em.poseidon.services.ui.toolbar.ToolBarServiceImpl;

import java.awt.Component;
import java.beans.XMLDecoder;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.InvocationTargetException;
import java.net.URL;

import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;
import javax.swing.WindowConstants;

import net.miginfocom.swing.MigLayout;

import org.apache.log4j.Logger;

/**
 * The main window: the menu bar of the menu bar service, the tool bar of the
 * tool bar service docked at the top, and a content pane that lays out what
 * the applications add with MigLayout constraints: a row whose second
 * column takes the room left.
 */
public class UserInterfaceImpl implements UserInterface {

	private final Logger logger = Logger.getLogger(getClass());

	private final MenuBarService menu;

	private final ToolBarServiceImpl toolBar;

	private JFrame frame;

	public UserInterfaceImpl(MenuBarService menu, ToolBarServiceImpl toolBar) {
		this.menu = menu;
		this.toolBar = toolBar;
	}

	@Override
	public void start() {
		onEventThread(new Runnable() {
			public void run() {
				frame = new JFrame();
				// The close button neither hides nor disposes the frame; in this class the frame
				// is disposed only in stop.
				frame.setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);
				// No insets, three columns of which only the middle one grows and fills, and one
				// row that grows and fills; the tool bar is docked north above them.
				JPanel content = new JPanel(new MigLayout("fill, insets 0", "[][grow,fill][]", "[grow,fill]"));
				content.add(toolBar.getToolBar(), "dock north");
				frame.setContentPane(content);
				frame.setJMenuBar(menu.getMenuBar());
				frame.setSize(1024, 768);
				frame.setLocationRelativeTo(null);
			}
		});
	}

	@Override
	public void stop() {
		onEventThread(new Runnable() {
			public void run() {
				frame.dispose();
			}
		});
	}

	@Override
	public JFrame getFrame() {
		return frame;
	}

	@Override
	public MenuBarService getMenu() {
		return menu;
	}

	@Override
	public void setVisible(final boolean visible) {
		onEventThread(new Runnable() {
			public void run() {
				frame.setVisible(visible);
			}
		});
	}

	@Override
	public void loadUIConfiguration(URL url) {
		if (url == null) {
			logger.warn("no user interface configuration");
			return;
		}
		UI ui;
		// Both decoder and stream are closed on every path; a root that is not a UI fails the cast
		// with a RuntimeException, which is logged like a read error and leaves the menus
		// unchanged.
		try (InputStream in = url.openStream(); XMLDecoder decoder = new XMLDecoder(in)) {
			ui = (UI) decoder.readObject();
		} catch (IOException | RuntimeException e) {
			logger.error("cannot read the user interface configuration " + url, e);
			return;
		}
		for (Component component : ui.getComponents()) {
			MenuItemSpec spec = new MenuItemSpec();
			if (component instanceof RelativeItem) {
				RelativeItem item = (RelativeItem) component;
				// A relative name places the item before or after that item; otherwise the item is
				// named after the component and placed at its index. Any other component keeps the
				// empty spec.
				spec = item.getRelativeItemName() != null
						? new MenuItemSpec(item.getRelativeItemName(), item.isBeforeRelativeItem())
						: new MenuItemSpec(component.getName(), item.getIndex());
			}
			menu.addComponent((JComponent) component, spec);
		}
	}

	/**
	 * An interrupt while waiting restores the thread's flag and returns, and the task may not have
	 * run; an exception thrown by the task comes back as IllegalStateException wrapping its cause.
	 */
	private static void onEventThread(Runnable task) {
		if (SwingUtilities.isEventDispatchThread()) {
			task.run();
			return;
		}
		try {
			SwingUtilities.invokeAndWait(task);
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
		} catch (InvocationTargetException e) {
			throw new IllegalStateException(e.getCause());
		}
	}
}
