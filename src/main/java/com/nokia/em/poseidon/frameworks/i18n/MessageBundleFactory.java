package com.nokia.em.poseidon.frameworks.i18n;

import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The single source of localized resources. Bundles added to the current
 * bundle serve every class; each class also gets its own bundle, read from
 * the properties files beside it (Name_locale.properties before Name.properties),
 * which falls back to the current bundle.
 */
public class MessageBundleFactory {

	private static MessageBundleFactory instance;

	private final ResourceRegistry resourceRegistry;

	private final DefaultLocaleNode root;

	private final Map<Class, LocaleNode> bundles = new ConcurrentHashMap<Class, LocaleNode>();

	/**
	 * Created lazily on first use; synchronized so concurrent callers share one instance.
	 */
	public static synchronized MessageBundleFactory getInstance() {
		if (instance == null)
			instance = new MessageBundleFactory();
		return instance;
	}

	private MessageBundleFactory() {
		resourceRegistry = new ResourceRegistry();
		// The shared root starts with the platform default locale and has low priority.
		root = new DefaultLocaleNode(LocaleNode.ROOT_NAME, LocaleNode.EMPTY, Locale.getDefault());
		root.setProvider(resourceRegistry);
		root.setPriority(LocaleNode.LOW_PRIORITY);
	}

	public ResourceRegistry getResourceRegistry() {
		return resourceRegistry;
	}

	/**
	 * The bundle shared by all classes; the one to add application bundles to.
	 */
	public LocaleNode getCurrentBundle() {
		return root;
	}

	/**
	 * Adds a bundle below the given parent bundle.
	 */
	public void addBundle(LocaleNode bundle, LocaleNode parent) {
		// A provider the bundle already has is kept.
		if (bundle.getProvider() == null)
			bundle.setProvider(resourceRegistry);
		bundle.setParent(parent);
	}

	/**
	 * Returns the bundle of the given class.
	 */
	public LocaleNode getBundle(Class c) {
		// One bundle per class, built once; computeIfAbsent makes concurrent first calls share
		// that bundle.
		return bundles.computeIfAbsent(c, this::createBundle);
	}

	/**
	 * Switches the shared bundle and the class bundles to the given locale.
	 */
	public void setLocale(Locale locale) {
		// The root switches first, then every class bundle created so far.
		root.setLocale(locale);
		for (LocaleNode node : bundles.values())
			node.setLocale(locale);
	}

	private LocaleNode createBundle(Class c) {
		// For example, class a.b.Foo gives the path "/a/b/Foo".
		String path = "/" + c.getName().replace('.', '/');
		// A new bundle starts in the current locale, not the platform default.
		Locale locale = root.getLocale();

		DefaultLocaleNode node = new DefaultLocaleNode(c.getName(), path, locale);
		node.setProvider(resourceRegistry);

		// The locale-specific file is asked first (high priority), then Name.properties (normal).
		PropertyBundle localized = new PropertyBundle(c.getName(), path + "_", locale);
		localized.setFallback(".properties");
		localized.setPriority(LocaleNode.HIGH_PRIORITY);
		node.addChild(localized);

		PropertyBundle base = new PropertyBundle(c.getName(), path + ".properties", locale);
		base.setPriority(LocaleNode.NORMAL_PRIORITY);
		node.addChild(base);

		// The shared root is delegated to last, so it answers only keys the class files lack.
		node.addChild(new DelegatingBundle(root));
		return node;
	}
}
