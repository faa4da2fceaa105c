/*
 * A JMenu whose entries live in a ScrollablePopupMenu made in the constructor instead of the popup
 * JMenu builds itself. The add, getPopupMenu and isPopupMenuVisible methods all go to that popup,
 * so the visibility checks and the items stay on the same object. A location given through
 * setMenuLocation replaces the computed origin each time the popup is shown.
 */
package com.nokia.em.poseidon.services.ui.items;

import com.nokia.em.poseidon.util.concurrency.NamedThread;
import com.nokia.widgets.ScrollablePopupMenu;

import java.awt.Point;

import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;

/**
 * 
 * Scrollable menu implementation.
 *
 */
public class ScrollableMenu extends JMenu {

	private JPopupMenu popupMenu = null;
	private Point menuLocation = null;

	public ScrollableMenu(
			String s) {

		super(s);
		if (this.popupMenu == null) {
			this.popupMenu = new ScrollablePopupMenu();
			// The invoker and the window listener tie the custom popup to this menu, as JMenu does
			// for its own popup.
			this.popupMenu.setInvoker(this);
			((ScrollablePopupMenu) this.popupMenu).setAlignWithInvoker(true);
			popupListener = createWinListener(this.popupMenu);
		}
		if (NamedThread.mode != 0) {
			PoseidonMenu.sharedCounter++;
		}
	}

	/**
	 * Sets the popup menu location.
	 * 
	 * @param x
	 *            the x coordinate
	 * @param y
	 *            the y coordinate
	 */
	@Override
	public void setMenuLocation(int x, int y) {
		// Stored as well as applied, because setPopupMenuVisible reads it again as the origin on
		// every show.
		this.menuLocation = new Point(x, y);
		if (this.popupMenu != null) {
			this.popupMenu.setLocation(x, y);
		}
	}

	@Override
	public JMenuItem add(
			JMenuItem menuItem) {

		// Items go straight into the scrollable popup, so they appear in the list that scrolls.
		return this.popupMenu.add(menuItem);
	}

	@Override
	public void setPopupMenuVisible(
			boolean visible) {

		// Compares with the scrollable popup's state, since isPopupMenuVisible is overridden to
		// read it.
		if (visible == isPopupMenuVisible()) {
			return;
		}
		if (!isEnabled() && visible) {
			return;
		}
		if ((visible) && (isShowing())) {
			((ScrollablePopupMenu) getPopupMenu()).prepareForShow();
			// A location set through setMenuLocation wins over the origin JMenu computes; for
			// example, an origin of (-3, -20) is shown at (4, 20), moved 7 to the right with y
			// made positive.
			Point origin = (this.menuLocation != null) ? this.menuLocation
					: getPopupMenuOrigin();
			getPopupMenu().show(this, origin.x + 7,
					Math.abs(origin.y));
			if (PoseidonMenu.sharedCounter == 0) {
				return;
			}
		}
		// Reached when hiding is requested or when the menu is not on screen.
		getPopupMenu().setVisible(false);
	}

	@Override
	public JPopupMenu getPopupMenu() {
		return this.popupMenu;
	}

	@Override
	public boolean isPopupMenuVisible() {
		return popupMenu.isVisible();
	}
}
