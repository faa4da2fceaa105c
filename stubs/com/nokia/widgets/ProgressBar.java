/*
 * Stand-in for the outside widget library's progress bar
 * (com.nokia.widgets), which no registry serves: a JProgressBar.
 */
package com.nokia.widgets;

import javax.swing.JProgressBar;

public class ProgressBar extends JProgressBar {

	private static final long serialVersionUID = 1L;

	public ProgressBar(int min, int max) {
		super(min, max);
	}
}
