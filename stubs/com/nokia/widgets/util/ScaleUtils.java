/*
 * Stand-in for the outside widget library's scaling helper
 * (com.nokia.widgets.util), which no registry serves: scales sizes given for a
 * 96 dpi screen to the screen in use. Java 2D's own scaling (its default
 * transform) is left out of the factor, so sizes are not scaled twice.
 */
package com.nokia.widgets.util;

import java.awt.Dimension;
import java.awt.GraphicsEnvironment;
import java.awt.Point;
import java.awt.Toolkit;

public final class ScaleUtils {

	private static final double BASE_RESOLUTION = 96.0;

	private static double scaleFactor;

	private ScaleUtils() {
	}

	public static synchronized double getScaleFactor() {
		if (scaleFactor == 0) {
			scaleFactor = 1.0;
			if (!GraphicsEnvironment.isHeadless()) {
				double java2dScale = GraphicsEnvironment.getLocalGraphicsEnvironment().getDefaultScreenDevice()
						.getDefaultConfiguration().getDefaultTransform().getScaleX();
				double factor = Toolkit.getDefaultToolkit().getScreenResolution() / BASE_RESOLUTION / java2dScale;
				scaleFactor = Math.max(1.0, factor);
			}
		}
		return scaleFactor;
	}

	public static double scale(double size) {
		return size * getScaleFactor();
	}

	public static int scale(int size) {
		return (int) Math.round(size * getScaleFactor());
	}

	/** The size at 96 dpi of a size on this screen (the reverse of scale(int)). */
	public static int unscale(int size) {
		return (int) Math.round(size / getScaleFactor());
	}

	public static Point scale(Point point) {
		return new Point(scale(point.x), scale(point.y));
	}

	public static Dimension scale(Dimension size) {
		return new Dimension(scale(size.width), scale(size.height));
	}
}
