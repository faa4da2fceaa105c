/*
 * Stand-in for the outside widget library's hyperlink
 * (com.nokia.widgets.hyperlink), which no registry serves: a button drawn as
 * underlined link text. A link with a URL opens it in the desktop's browser
 * when clicked (where the platform has one).
 */
package com.nokia.widgets.hyperlink;

import java.awt.Color;
import java.awt.Cursor;
import java.awt.Desktop;
import java.awt.font.TextAttribute;
import java.io.IOException;
import java.net.URISyntaxException;
import java.net.URL;
import java.util.Collections;

import javax.swing.JButton;

public class Hyperlink extends JButton {

	private static final long serialVersionUID = 1L;

	private static final Color LINK_COLOR = new Color(0, 0, 238);

	private final URL url;

	public Hyperlink(String text) {
		this(text, null);
	}

	public Hyperlink(String text, URL url) {
		super(text);
		this.url = url;
		setBorderPainted(false);
		setContentAreaFilled(false);
		setFocusPainted(false);
		setForeground(LINK_COLOR);
		setFont(getFont().deriveFont(Collections.singletonMap(TextAttribute.UNDERLINE,
				TextAttribute.UNDERLINE_ON)));
		setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
		if (url != null) {
			addActionListener(e -> open());
		}
	}

	/**
	 * Opens the link's URL in the desktop's browser.
	 *
	 * @return false when there is no URL, no browser, or the browser could not be started
	 */
	public boolean open() {
		if (url == null || !Desktop.isDesktopSupported()
				|| !Desktop.getDesktop().isSupported(Desktop.Action.BROWSE)) {
			return false;
		}
		try {
			Desktop.getDesktop().browse(url.toURI());
			return true;
		} catch (IOException | URISyntaxException e) {
			return false;
		}
	}
}
