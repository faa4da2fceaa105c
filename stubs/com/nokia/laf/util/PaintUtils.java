/*
 * Stand-in for the outside widget library's gradient painter
 * (com.nokia.laf.util), which no registry serves: fills a rectangle of a
 * component with a vertical gradient through the given colours.
 */
package com.nokia.laf.util;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.LinearGradientPaint;
import java.awt.Paint;

import javax.swing.JComponent;

public final class PaintUtils {

	private PaintUtils() {
	}

	public static void paintGradient(JComponent component, Graphics g, Color[] colors, int x, int y, int width,
			int height) {
		if (colors == null || colors.length == 0 || width <= 0 || height <= 0) {
			return;
		}
		Graphics2D g2 = (Graphics2D) g;
		Paint previous = g2.getPaint();
		if (colors.length == 1) {
			g2.setPaint(colors[0]);
		} else {
			float[] fractions = new float[colors.length];
			for (int i = 0; i < colors.length; i++) {
				fractions[i] = (float) i / (colors.length - 1);
			}
			g2.setPaint(new LinearGradientPaint(x, y, x, y + height, fractions, colors));
		}
		g2.fillRect(x, y, width, height);
		g2.setPaint(previous);
	}
}
