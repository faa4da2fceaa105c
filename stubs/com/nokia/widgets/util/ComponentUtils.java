/*
 * Stand-in for the outside widget library's component helpers
 * (com.nokia.widgets.util), which no registry serves.
 */
package com.nokia.widgets.util;

import javax.swing.JComponent;

public final class ComponentUtils {

	private ComponentUtils() {
	}

	/** True when the component has the client property set, and not to false. */
	public static boolean hasProperty(JComponent component, String key) {
		Object value = component.getClientProperty(key);
		return value != null && !Boolean.FALSE.equals(value);
	}
}
