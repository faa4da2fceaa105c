/*
 * Stand-in for the outside widget library's vertical layout
 * (com.nokia.widgets.layout), which no registry serves: a column of the
 * given number of children one below the other, each as wide as the
 * widest, with a gap between them; further children start a new column.
 */
package com.nokia.widgets.layout;

public class VerticalLayout extends ColumnLayout {

	private final int rows;

	public VerticalLayout(int rows, int gap, int horizontalMargin, int verticalMargin) {
		super(1, gap, gap, horizontalMargin, verticalMargin);
		this.rows = Math.max(1, rows);
	}

	@Override
	protected int[] cell(int index, int count) {
		return new int[] { index / rows, index % rows };
	}
}
