package com.nokia.em.poseidon.frameworks.i18n;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * A resource node that holds other nodes and answers a lookup from the
 * first child, in priority order, that knows the key.
 */
public class DefaultLocaleNode extends LocaleNode {

	public DefaultLocaleNode(String name, String key, Locale locale) {
		super(name, key, locale);
	}

	@Override
	public Object lookup(String key, @SuppressWarnings("rawtypes") Class clazz) {
		// Iterates a copy taken under the node's lock, so children may change while a lookup or
		// refresh runs.
		for (LocaleNode child : snapshot()) {
			Object value = child.lookup(key, clazz);
			if (value != null)
				return value;
		}
		// Also reached when the node has no children.
		return null;
	}

	@Override
	public void setLocale(Locale loc) {
		super.setLocale(loc);
		// The children are refreshed after the new locale is set, so they read it.
		refresh();
	}

	@Override
	protected void refresh() {
		for (LocaleNode child : snapshot())
			child.refresh();
	}

	private List<LocaleNode> snapshot() {
		synchronized (this) {
			return new ArrayList<LocaleNode>(children);
		}
	}
}
