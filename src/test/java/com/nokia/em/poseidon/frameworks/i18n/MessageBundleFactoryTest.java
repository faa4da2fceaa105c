/*
 * Tests the class bundles of the MessageBundleFactory singleton. A bundle answers in the factory's
 * current locale and falls back to the base file for keys its locale lacks. It also falls back to
 * bundles added to the current bundle, and answers the key itself for a key found nowhere. Bundles
 * are cached per class and can build typed resources such as colors and key strokes from their
 * entries.
 */
package com.nokia.em.poseidon.frameworks.i18n;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import java.awt.Color;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.util.Locale;

import javax.swing.KeyStroke;

import org.junit.After;
import org.junit.Test;

public class MessageBundleFactoryTest {

	/**
	 * A classpath resource path; the fallback test wraps it in a PropertyBundle named "shared".
	 */
	private static final String SHARED = "/com/nokia/em/poseidon/frameworks/i18n/shared.properties";

	/**
	 * getInstance returns one shared factory, so a locale set by one test would remain for the
	 * next; restoreLocale sets English after every test.
	 */
	private final MessageBundleFactory factory = MessageBundleFactory.getInstance();

	@After
	public void restoreLocale() {
		factory.setLocale(Locale.ENGLISH);
	}

	@Test
	public void localeEntryWinsAndMissingKeysFallBackToTheBaseFile() {
		factory.setLocale(Locale.GERMAN);
		// With German set, greeting comes from the German entry ("Hallo") and farewell, which has
		// no German entry, from the base file ("Bye").
		LocaleNode bundle = factory.getBundle(MessageBundleFactoryTest.class);

		assertEquals("Hallo", bundle.getString("greeting"));
		assertEquals("Bye", bundle.getString("farewell"));
	}

	@Test
	public void localeWithoutFileUsesTheBaseFileAndLocaleChangeReloads() {
		// The bundle is obtained before the locale changes and is asked afterwards. It answers
		// "Hello" for French and "Hallo" for German, so it follows the factory's current locale
		// rather than the one it was created under.
		LocaleNode bundle = factory.getBundle(MessageBundleFactoryTest.class);
		factory.setLocale(Locale.FRENCH);
		assertEquals("Hello", bundle.getString("greeting"));

		factory.setLocale(Locale.GERMAN);
		assertEquals("Hallo", bundle.getString("greeting"));
	}

	@Test
	public void unknownKeyAnswersTheKey() {
		// A key found nowhere comes back unchanged as its own value.
		assertEquals("no.such.key", factory.getBundle(MessageBundleFactoryTest.class).getString("no.such.key"));
	}

	@Test
	public void classBundleFallsBackToBundlesAddedToTheCurrentBundle() {
		// After the shared bundle is attached to the current bundle, both the class bundle and the
		// current bundle resolve shared.key through it.
		factory.addBundle(new PropertyBundle("shared", SHARED), factory.getCurrentBundle());

		assertEquals("Shared", factory.getBundle(MessageBundleFactoryTest.class).getString("shared.key"));
		assertEquals("Shared", factory.getCurrentBundle().getString("shared.key"));
	}

	@Test
	public void sameClassGivesTheSameBundle() {
		// Repeated requests for the same class must return the identical object.
		assertSame(factory.getBundle(MessageBundleFactoryTest.class), factory.getBundle(MessageBundleFactoryTest.class));
	}

	@Test
	public void resourcesAreBuiltFromBundleEntries() {
		LocaleNode bundle = factory.getBundle(MessageBundleFactoryTest.class);

		assertEquals(Color.RED, bundle.getColor("color.key"));
		// The stroke entry must parse to Ctrl+S with CTRL_DOWN_MASK; the color entry must parse to
		// Color.RED.
		assertEquals(KeyStroke.getKeyStroke(KeyEvent.VK_S, InputEvent.CTRL_DOWN_MASK), bundle.getKeyStroke("stroke.key"));
	}

	@Test
	public void entryThatIsNoColorGivesTheRegistryDefault() {
		LocaleNode bundle = factory.getBundle(MessageBundleFactoryTest.class);

		// An entry that cannot be read as a color gives the resource registry's default for
		// Color.class instead of failing.
		assertEquals(factory.getResourceRegistry().getDefault(Color.class), bundle.getColor("broken.color"));
	}
}
