/*
 * Stand-in for the outside widget library's insets border
 * (com.nokia.laf.borders), which no registry serves: an empty border of
 * fixed insets that subclasses may paint on.
 */
package com.nokia.laf.borders;

import javax.swing.border.EmptyBorder;

public class InsetsBorder extends EmptyBorder {

	private static final long serialVersionUID = 1L;

	public InsetsBorder(int top, int left, int bottom, int right) {
		super(top, left, bottom, right);
	}
}
