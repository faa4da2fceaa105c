package com.nokia.em.poseidon.services.ui.toolbar;

import javax.swing.Action;
import javax.swing.JToolBar;

/**
 * The tool bar of the main window: a button for each action added.
 */
public class ToolBarServiceImpl implements ToolBarService {

	private final JToolBar toolBar = new JToolBar();

	public ToolBarServiceImpl() {
		// Fixed in place, so it cannot be dragged out of its dock in the main window.
		toolBar.setFloatable(false);
	}

	@Override
	public void start() {
	}

	@Override
	public void stop() {
		// Removes the buttons but keeps the tool bar, so it can be filled again.
		toolBar.removeAll();
	}

	@Override
	public void add(Action action) {
		toolBar.add(action);
		// Lays out the new button at once, even in a window already shown.
		toolBar.revalidate();
	}

	public JToolBar getToolBar() {
		return toolBar;
	}
}
