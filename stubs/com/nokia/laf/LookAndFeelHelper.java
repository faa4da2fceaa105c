/*
 * Stand-in for the outside widget library's look-and-feel helper
 * (com.nokia.laf), which no registry serves: gives a component the colours
 * and font the installed look and feel defines for its kind.
 */
package com.nokia.laf;

import javax.swing.JComponent;
import javax.swing.LookAndFeel;

public class LookAndFeelHelper {

	public void apply(JComponent component) {
		String prefix = component.getUIClassID().replaceFirst("UI$", "");
		LookAndFeel.installColorsAndFont(component, prefix + ".background", prefix + ".foreground",
				prefix + ".font");
	}
}
