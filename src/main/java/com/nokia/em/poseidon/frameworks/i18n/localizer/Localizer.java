package com.nokia.em.poseidon.frameworks.i18n.localizer;

import com.nokia.em.poseidon.frameworks.i18n.LocaleNode;
import com.nokia.em.poseidon.frameworks.i18n.localizer.swing.SwingLocalizerListener;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Labels the components of its listeners from a resource bundle, now and
 * again whenever the locale changes.
 */
public class Localizer {

	private final String name;

	private LocaleNode bundle;

	/**
	 * Copy-on-write, so relocalize can iterate while listeners are added.
	 */
	private final List<SwingLocalizerListener> listeners = new CopyOnWriteArrayList<SwingLocalizerListener>();

	/**
	 * Created through LocalizerFactory.getLocalizer.
	 */
	Localizer(String name) {
		this.name = name;
	}

	public void setResourceBundle(LocaleNode bundle) {
		this.bundle = bundle;
	}

	/**
	 * Labels the listener's components now and after every locale change.
	 */
	public void addListener(SwingLocalizerListener listener) {
		listeners.add(listener);
		// Registration lets LocalizerFactory.setLocale reach this localizer for as long as the
		// component lives.
		LocalizerFactory.register(listener.getComponent(), this);
		localize(listener);
	}

	/**
	 * Labels the listener's components once.
	 */
	public void localize(SwingLocalizerListener listener) {
		// Without a bundle nothing is labelled; setting one later relabels only at the next locale
		// change.
		if (bundle != null)
			listener.localize(bundle);
	}

	/**
	 * Called by LocalizerFactory after all bundles switched locale.
	 */
	void relocalize() {
		for (SwingLocalizerListener listener : listeners)
			localize(listener);
	}

	@Override
	public String toString() {
		return name;
	}
}
