/*
 * Stand-in for the outside widget library's focus helper
 * (com.nokia.widgets.util), which no registry serves.
 */
package com.nokia.widgets.util;

import java.awt.Component;

public final class FocusUtil {

	private FocusUtil() {
	}

	/**
	 * Asks for the focus for the component if it can take it.
	 *
	 * @return true when the focus request is likely to succeed
	 */
	public static boolean tryFocus(Component component) {
		if (component == null || !component.isShowing() || !component.isEnabled()
				|| !component.isFocusable()) {
			return false;
		}
		return component.requestFocusInWindow();
	}
}
