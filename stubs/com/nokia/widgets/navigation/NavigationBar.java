/*
 * Stand-in for the outside widget library's navigation bar
 * (com.nokia.widgets.navigation), which no registry serves: a panel that
 * shows one page at a time, and the actions that switch its pages.
 */
package com.nokia.widgets.navigation;

import java.awt.CardLayout;
import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.JComponent;
import javax.swing.JPanel;

public class NavigationBar {

	private final CardLayout pages = new CardLayout();

	private final JPanel panel = new JPanel(pages);

	private int pageCount;

	public JPanel getPanel() {
		return panel;
	}

	/**
	 * Adds the component as a page and returns an action, named name, that
	 * shows it. Pages are told apart by their order, so names may repeat.
	 */
	public Action createAction(JComponent component, String name) {
		final String page = String.valueOf(pageCount++);
		panel.add(component, page);
		return new AbstractAction(name) {
			private static final long serialVersionUID = 1L;

			@Override
			public void actionPerformed(ActionEvent e) {
				pages.show(panel, page);
			}
		};
	}
}
