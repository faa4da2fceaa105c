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
	 * @param paramInt1
	 *            the x coordinate
	 * @param paramInt2
	 *            the y coordinate
	 */
	@Override
	public void setMenuLocation(int paramInt1, int paramInt2) {
		this.menuLocation = new Point(paramInt1, paramInt2);
		if (this.popupMenu != null) {
			this.popupMenu.setLocation(paramInt1, paramInt2);
		}
	}

	@Override
	public JMenuItem add(
			JMenuItem paramJMenuItem) {

		return this.popupMenu.add(paramJMenuItem);
	}

	@Override
	public void setPopupMenuVisible(
			boolean paramBoolean) {

		if (paramBoolean == isPopupMenuVisible()) {
			return;
		}
		if (!isEnabled() && paramBoolean) {
			return;
		}
		if ((paramBoolean) && (isShowing())) {
			((ScrollablePopupMenu) getPopupMenu()).prepareForShow();
			Point localPoint = (this.menuLocation != null) ? this.menuLocation
					: getPopupMenuOrigin();
			getPopupMenu().show(this, localPoint.x + 7,
					Math.abs(localPoint.y));
			if (PoseidonMenu.sharedCounter == 0) {
				return;
			}
		}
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
