/*
 * Stand-in for the outside widget library's painting helper
 * (com.nokia.laf.util), which no registry serves: turns antialiasing on for
 * a piece of painting and puts the previous hints back afterwards.
 */
package com.nokia.laf.util;

import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;

public final class LafUtils {

	private LafUtils() {
	}

	/** Switches antialiasing on; returns the hints to give back to restoreRenderingHints. */
	public static Object applyRenderingHints(Graphics g) {
		Graphics2D g2 = (Graphics2D) g;
		RenderingHints previous = g2.getRenderingHints();
		g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
		g2.setRenderingHint(RenderingHints.KEY_STROKE_CONTROL, RenderingHints.VALUE_STROKE_PURE);
		return previous;
	}

	public static void restoreRenderingHints(Graphics g, Object previousHints) {
		if (previousHints instanceof RenderingHints) {
			((Graphics2D) g).setRenderingHints((RenderingHints) previousHints);
		}
	}
}
