package com.nokia.em.poseidon.services.help;

import javax.swing.JComponent;
import javax.swing.plaf.ComponentUI;

/**
 * UI delegate the help service registers in the UI defaults.
 */
public class HelpComponentUI extends ComponentUI {

	/**
	 * Swing's UIManager calls this static factory by name. The component is ignored and each call
	 * gets a new delegate.
	 */
	public static ComponentUI createUI(JComponent component) {
		return new HelpComponentUI();
	}
}
