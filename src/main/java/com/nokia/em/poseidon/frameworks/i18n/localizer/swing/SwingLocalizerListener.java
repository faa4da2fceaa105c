/*
 * Keeps a Swing component weakly and, on request, walks its whole tree, giving each component
 * whose name the bundle knows that text as its text or title. The Localizer calls localize(bundle)
 * when the listener is added and again after each locale change. Once the component has been
 * collected, the call does nothing.
 */
package com.nokia.em.poseidon.frameworks.i18n.localizer.swing;

import com.nokia.em.poseidon.frameworks.i18n.LocaleNode;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dialog;
import java.awt.Frame;
import java.lang.ref.WeakReference;

import javax.swing.AbstractButton;
import javax.swing.JInternalFrame;
import javax.swing.JLabel;
import javax.swing.JMenu;

/**
 * Labels a Swing component tree: each component whose name is a key of the
 * bundle gets the bundle's text as its text (or title).
 */
public class SwingLocalizerListener {

	/**
	 * A weak reference, so this listener held in a Localizer's list does not by itself keep a
	 * closed window reachable.
	 */
	private final WeakReference<Component> component;

	public SwingLocalizerListener(Component component) {
		this.component = new WeakReference<Component>(component);
	}

	public Component getComponent() {
		return component.get();
	}

	public void localize(LocaleNode bundle) {
		Component c = component.get();
		if (c != null)
			localize(c, bundle);
	}

	private void localize(Component c, LocaleNode bundle) {
		String key = c.getName();
		// A component with no name gets no lookup, but its children are still visited below. The
		// bundle is asked for String.class, so a non-null result is cast to String.
		Object text = key == null ? null : bundle.lookup(key, String.class);
		if (text != null) {
			// The first matching type wins. A named component of any other type gets no text, even
			// when the bundle has one.
			if (c instanceof AbstractButton)
				((AbstractButton) c).setText((String) text);
			else if (c instanceof JLabel)
				((JLabel) c).setText((String) text);
			else if (c instanceof Dialog)
				((Dialog) c).setTitle((String) text);
			else if (c instanceof Frame)
				((Frame) c).setTitle((String) text);
			else if (c instanceof JInternalFrame)
				((JInternalFrame) c).setTitle((String) text);
		}
		// A JMenu's items live in its popup, not among its container children, so they are reached
		// through getMenuComponents. JMenu is also a Container, so both loops run for it.
		if (c instanceof JMenu) {
			for (Component item : ((JMenu) c).getMenuComponents())
				localize(item, bundle);
		}
		if (c instanceof Container) {
			for (Component child : ((Container) c).getComponents())
				localize(child, bundle);
		}
	}
}
