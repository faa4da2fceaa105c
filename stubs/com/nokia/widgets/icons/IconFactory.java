/*
 * Stand-in for the outside widget library's icon factory
 * (com.nokia.widgets.icons), which no registry serves. The library's art is
 * not available, so every icon is a blank 16 x 16 placeholder.
 */
package com.nokia.widgets.icons;

import java.awt.image.BufferedImage;

import javax.swing.ImageIcon;

public final class IconFactory {

	private static final int SIZE = 16;

	private IconFactory() {
	}

	private static ImageIcon placeholder() {
		return new ImageIcon(new BufferedImage(SIZE, SIZE, BufferedImage.TYPE_INT_ARGB));
	}

	public static ImageIcon getBlankIcon() {
		return placeholder();
	}

	public static ImageIcon getHelpIcon() {
		return placeholder();
	}

	public static ImageIcon getCellIcon() {
		return placeholder();
	}

	public static ImageIcon getSelectionIcon() {
		return placeholder();
	}

	public static ImageIcon getCompletedStepIcon() {
		return placeholder();
	}

	public static ImageIcon getCurrentStepIcon() {
		return placeholder();
	}

	public static ImageIcon getFilterIcon() {
		return placeholder();
	}

	public static ImageIcon getExportIcon() {
		return placeholder();
	}

	public static ImageIcon getNotificationIcon() {
		return placeholder();
	}

	public static ImageIcon getSaveIcon() {
		return placeholder();
	}

	public static ImageIcon printIcon() {
		return placeholder();
	}

	public static ImageIcon collapseIcon() {
		return placeholder();
	}

	public static ImageIcon expandIcon() {
		return placeholder();
	}

	public static ImageIcon getCriticalIcon() {
		return placeholder();
	}

	public static ImageIcon getMajorIcon() {
		return placeholder();
	}

	public static ImageIcon getMinorIcon() {
		return placeholder();
	}

	public static ImageIcon getClearedIcon() {
		return placeholder();
	}

	public static ImageIcon getPrimaryIcon() {
		return placeholder();
	}

	public static ImageIcon getSecondaryIcon() {
		return placeholder();
	}

	public static ImageIcon getRunningIcon() {
		return placeholder();
	}

	public static ImageIcon getDoneIcon() {
		return placeholder();
	}

	public static ImageIcon getErrorIcon() {
		return placeholder();
	}

	public static ImageIcon getPortraitIcon() {
		return placeholder();
	}

	public static ImageIcon getLandscapeIcon() {
		return placeholder();
	}
}
