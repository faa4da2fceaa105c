package com.nokia.em.poseidon.frameworks.mvc.swing;

import javax.swing.event.InternalFrameAdapter;
import javax.swing.event.InternalFrameEvent;

/**
 * Closes the controller of a ControllerInternalFrame when the frame is closing.
 */
class InternalFrameCloseHandler extends InternalFrameAdapter
{
	private final ControllerInternalFrame frame;
	
	InternalFrameCloseHandler(ControllerInternalFrame frame)
	{
		this.frame = frame;
	}
	
	/**
	 * Reacts to the close request, not to the frame having closed.
	 */
	@Override
	public void internalFrameClosing(InternalFrameEvent e)
	{
		frame.closeController();
	}
}
