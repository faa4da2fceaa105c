/*
 * Stand-in for the outside widget library's text formats (com.nokia.widgets.text),
 * which no registry serves: the library's default texts as a LocaleNode, looked
 * up in the Swing UIManager defaults for the node's locale.
 */
package com.nokia.widgets.text;

import java.util.Locale;

import javax.swing.UIManager;

import com.nokia.em.poseidon.frameworks.i18n.LocaleNode;

public class TextFormats extends LocaleNode {

	private static TextFormats defaultFormats;

	private TextFormats(Locale locale) {
		super(EMPTY, EMPTY, locale);
	}

	public static synchronized TextFormats getDefault() {
		if (defaultFormats == null) {
			defaultFormats = new TextFormats(Locale.getDefault());
		}
		return defaultFormats;
	}

	@Override
	public Object lookup(String key, Class type) {
		Object value = key == null ? null : UIManager.get(key, getLocale());
		return type.isInstance(value) ? value : null;
	}

	@Override
	protected void refresh() {
		// the UIManager defaults are read on every lookup
	}
}
