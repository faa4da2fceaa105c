package com.nokia.em.poseidon.frameworks.mvc.swing;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

/**
 * Closes the controller of a ControllerFrame when the frame is closing.
 */
class WindowCloseHandler extends WindowAdapter
{
	private final ControllerFrame frame;
	
	WindowCloseHandler(ControllerFrame frame)
	{
		this.frame = frame;
	}
	
	@Override
	public void windowClosing(WindowEvent e)
	{
		frame.closeController();
	}
}
