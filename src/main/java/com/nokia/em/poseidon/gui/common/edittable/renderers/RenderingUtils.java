package com.nokia.em.poseidon.gui.common.edittable.renderers;

import com.nokia.laf.ThemeManager;

import java.awt.Component;
import java.awt.Graphics;

import javax.swing.JComponent;
import javax.swing.JPanel;

/**
 * Rendering utilities
 */
public class RenderingUtils {

	

	/**
	 * Paints a horizontal line across the middle of the component as a separator for table rows.
	 * 
	 * @param g Graphics 
	 * @param target the component to draw separator to
	 * @param disabled the row is disabled
	 */
	public static void paintSeparator(Graphics g, JComponent target, boolean disabled){
		g.setColor(ThemeManager.getFocusColor());
		g.drawLine(0, target.getHeight() / 2, target.getWidth(), target.getHeight() / 2);		
	}	

	/**
	 * Enables / disables the direct child components of a panel,
	 * or the component itself if it is not a panel.
	 * 
	 * @param target Component to be enabled / disabled
	 * @param enabled 
	 */
	public static void setEnabledRecursive(JComponent target, boolean enabled)  {
		if (target instanceof JPanel) {
			for( Component c : ((JPanel)target).getComponents()) {
				c.setEnabled(enabled);
			}
		} else {
			target.setEnabled(enabled);
		}
	}
	
}
