/*
 * Stand-in for the outside widget library's grid constraints
 * (com.nokia.widgets.layout), which no registry serves: GridBagConstraints
 * that walk a grid cell by cell (nextColumn, nextRow) from the top-left
 * cell, with setters for the single fields and an optional gap that is put
 * before every cell but the first of a row or column.
 */
package com.nokia.widgets.layout;

import java.awt.GridBagConstraints;
import java.awt.Insets;

public class LayoutConstraints extends GridBagConstraints {

	private static final long serialVersionUID = 1L;

	private int gap = -1;

	private int subgroupTopInset;

	public LayoutConstraints() {
		gridx = 0;
		gridy = 0;
	}

	public void nextColumn() {
		gridx += gridwidth > 0 ? gridwidth : 1;
		applyGap();
	}

	public void nextRow() {
		gridx = 0;
		gridy += gridheight > 0 ? gridheight : 1;
		applyGap();
	}

	/** Space before every cell but the first of its row and column. */
	public void setGap(int gap) {
		this.gap = gap;
		applyGap();
	}

	private void applyGap() {
		if (gap >= 0) {
			insets = new Insets(gridy > 0 ? gap : 0, gridx > 0 ? gap : 0, 0, 0);
		}
	}

	/** Rows up to endSubgroup follow the row before them with no space above. */
	public void beginSubgroup() {
		subgroupTopInset = insets.top;
		setTopInset(0);
	}

	public void endSubgroup() {
		setTopInset(subgroupTopInset);
	}

	public void setGridX(int gridx) {
		this.gridx = gridx;
	}

	public void setGridWidth(int gridwidth) {
		this.gridwidth = gridwidth;
	}

	public void setAnchor(int anchor) {
		this.anchor = anchor;
	}

	public void setFill(int fill) {
		this.fill = fill;
	}

	public void fillHorizontal() {
		fill = HORIZONTAL;
	}

	public void fillNone() {
		fill = NONE;
	}

	public void setWeightX(double weightx) {
		this.weightx = weightx;
	}

	public void setWeightY(double weighty) {
		this.weighty = weighty;
	}

	public void setInsets(Insets insets) {
		this.insets = (Insets) insets.clone();
	}

	public void setTopInset(int top) {
		insets = new Insets(top, insets.left, insets.bottom, insets.right);
	}

	public void setLeftInset(int left) {
		insets = new Insets(insets.top, left, insets.bottom, insets.right);
	}

	public void setBottomInset(int bottom) {
		insets = new Insets(insets.top, insets.left, bottom, insets.right);
	}
}
