/*
 * Stand-in for the outside widget library's texts (com.nokia.widgets.util),
 * which no registry serves: texts are looked up in the Swing UIManager
 * defaults; a key with no text answers with the key itself.
 */
package com.nokia.widgets.util;

import javax.swing.UIManager;

public final class WidgetTexts {

	private WidgetTexts() {
	}

	public static String getText(String key) {
		String text = key == null ? null : UIManager.getString(key);
		return text != null ? text : key;
	}
}
