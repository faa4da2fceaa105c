/*
 * Stand-in for the outside widget library's horizontal layout
 * (com.nokia.widgets.layout), which no registry serves: a row of the given
 * number of children side by side, each at its own width, with a gap
 * between them; further children start a new row.
 */
package com.nokia.widgets.layout;

import javax.swing.SwingConstants;

public class HorizontalLayout extends ColumnLayout {

	public HorizontalLayout(int columns, int gap, int horizontalMargin, int verticalMargin) {
		super(columns, gap, gap, horizontalMargin, verticalMargin);
		setAlignment(SwingConstants.LEFT);
	}
}
