/*
 * Stand-in for the outside widget library's integer spinner model
 * (com.nokia.widgets.spinner), which no registry serves.
 */
package com.nokia.widgets.spinner;

import javax.swing.SpinnerNumberModel;

public class IntegerSpinnerModel extends SpinnerNumberModel {

	private static final long serialVersionUID = 1L;

	public IntegerSpinnerModel(int value, int minimum, int maximum, int stepSize) {
		super(value, minimum, maximum, stepSize);
	}
}
