/*
 * Stand-in for the outside widget library's button bar (com.nokia.widgets),
 * which no registry serves: a row of buttons; given groups, the first group
 * sits at the leading edge, the middle one in the centre and the last at
 * the trailing edge.
 */
package com.nokia.widgets;

import java.awt.BorderLayout;

import javax.swing.AbstractButton;
import javax.swing.JPanel;

import com.nokia.widgets.layout.ButtonPanelLayout;

public class ButtonBar extends WidgetPanel {

	private static final long serialVersionUID = 1L;

	public ButtonBar() {
		super(new ButtonPanelLayout());
		setBorder(WidgetBorders.createButtonBarBorder());
	}

	public ButtonBar(AbstractButton[] leading, AbstractButton[] center, AbstractButton[] trailing) {
		super(new BorderLayout());
		setBorder(WidgetBorders.createButtonBarBorder());
		add(group(leading), BorderLayout.WEST);
		add(group(center), BorderLayout.CENTER);
		add(group(trailing), BorderLayout.EAST);
	}

	private static JPanel group(AbstractButton[] buttons) {
		JPanel panel = new JPanel(new ButtonPanelLayout(6, 0, 0));
		panel.setOpaque(false);
		if (buttons != null) {
			for (AbstractButton button : buttons) {
				panel.add(button);
			}
		}
		return panel;
	}
}
