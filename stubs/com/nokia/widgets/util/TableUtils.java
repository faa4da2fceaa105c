/*
 * Stand-in for the outside widget library's table helpers
 * (com.nokia.widgets.util), which no registry serves.
 */
package com.nokia.widgets.util;

import java.awt.GraphicsEnvironment;
import java.awt.Point;
import java.awt.Rectangle;

import javax.swing.JTable;
import javax.swing.table.JTableHeader;

public final class TableUtils {

	/** Rows lower than this (before scaling) count as compact. */
	private static final int COMPACT_ROW_HEIGHT = 19;

	private TableUtils() {
	}

	/** The bounds of the cell in the table, for a renderer to know where it paints. */
	public static Rectangle getCellProperty(JTable table, int row, int column) {
		return table.getCellRect(row, column, false);
	}

	/** True when the mouse is over the header of the given view column. */
	public static boolean getColumnFlag(JTableHeader header, int column) {
		Point mouse = mousePosition(header);
		return mouse != null && column >= 0 && header.columnAtPoint(mouse) == column;
	}

	/** True for a table with compact rows, which takes the smaller (alternate) margin. */
	public static boolean useAlternateMargin(JTable table) {
		return table != null && table.getRowHeight() < ScaleUtils.scale(COMPACT_ROW_HEIGHT);
	}

	/** True when the mouse is over the given cell. */
	public static boolean isRollover(JTable table, int row, int column) {
		Point mouse = mousePosition(table);
		return mouse != null && table.rowAtPoint(mouse) == row && table.columnAtPoint(mouse) == column;
	}

	private static Point mousePosition(java.awt.Component component) {
		if (component == null || GraphicsEnvironment.isHeadless() || !component.isShowing()) {
			return null;
		}
		return component.getMousePosition();
	}
}
