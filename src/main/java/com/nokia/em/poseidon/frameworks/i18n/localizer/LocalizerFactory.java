package com.nokia.em.poseidon.frameworks.i18n.localizer;

import com.nokia.em.poseidon.frameworks.i18n.MessageBundleFactory;

import java.awt.Component;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.Locale;
import java.util.Map;
import java.util.WeakHashMap;

/**
 * Creates localizers and re-labels all their components when the locale changes.
 */
public final class LocalizerFactory {

	/** The localizers in use, kept as long as the components they label. */
	private static final Map<Component, Localizer> active = Collections.synchronizedMap(new WeakHashMap<Component, Localizer>());

	private LocalizerFactory() {
	}

	/**
	 * Always a new localizer; localizers are not cached by name.
	 */
	public static Localizer getLocalizer(String name) {
		return new Localizer(name);
	}

	/**
	 * A listener whose component is already collected has a null component and is not registered.
	 */
	static void register(Component component, Localizer localizer) {
		if (component != null)
			active.put(component, localizer);
	}

	/**
	 * Switches all bundles to the given locale and re-labels the components that listen.
	 */
	public static void setLocale(Locale locale) {
		// Bundles switch before relabelling, so lookups return the new locale's texts.
		MessageBundleFactory.getInstance().setLocale(locale);
		ArrayList<Localizer> localizers;
		synchronized (active) {
			// Copied under the map's lock because iterating a synchronized map needs it; the set
			// drops localizers registered for several components.
			localizers = new ArrayList<Localizer>(new LinkedHashSet<Localizer>(active.values()));
		}
		for (Localizer localizer : localizers)
			localizer.relocalize();
	}
}
