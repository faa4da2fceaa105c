/*
 * Stand-in for the outside widget library's fixed-width label
 * (com.nokia.widgets.labels), which no registry serves: a label as wide as
 * the given number of characters, whatever its text.
 */
package com.nokia.widgets.labels;

import java.awt.Dimension;

public class FixedWidthLabel extends Label {

	private static final long serialVersionUID = 1L;

	private final int columns;

	public FixedWidthLabel(int columns) {
		this.columns = columns;
	}

	@Override
	public Dimension getPreferredSize() {
		Dimension size = super.getPreferredSize();
		int horizontalInsets = getInsets().left + getInsets().right;
		size.width = columns * getFontMetrics(getFont()).charWidth('n') + horizontalInsets;
		return size;
	}

	@Override
	public Dimension getMinimumSize() {
		return getPreferredSize();
	}
}
