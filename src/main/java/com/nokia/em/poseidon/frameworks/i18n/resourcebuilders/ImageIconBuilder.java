package com.nokia.em.poseidon.frameworks.i18n.resourcebuilders;

import com.nokia.em.poseidon.frameworks.i18n.ResourceBuilder;

import java.net.URL;

import javax.swing.ImageIcon;

/**
 * Builds an icon from the class path location of its image.
 */
public class ImageIconBuilder implements ResourceBuilder {

	public Object build(String location) {
		// A relative location resolves against this class's package; a leading slash starts at the
		// class path root.
		URL url = getClass().getResource(location);
		return url == null ? null : new ImageIcon(url);
	}
}
