/*
 * Provides an abstract JPanel that binds a view component to a Controller. It registers the
 * controller as a ModelListener in the inherited listenerList and forwards show and hide
 * transitions to it. Unlike the two frame classes, it has no close handler and stores no
 * placement; dispose instead removes the panel from its parent container. It also declares the
 * static reentryGuard counter that the frame classes read.
 */
package com.nokia.em.poseidon.frameworks.mvc.swing;

import com.nokia.em.poseidon.frameworks.mvc.Controller;
import com.nokia.em.poseidon.frameworks.mvc.ModelEvent;
import com.nokia.em.poseidon.frameworks.mvc.ModelEvent2;
import com.nokia.em.poseidon.frameworks.mvc.ModelListener;

import java.awt.Container;
import java.awt.LayoutManager;

import javax.swing.JPanel;

/**
 * Base implementation of a controllable panel.
 * 
 * @see Controller
 */
public abstract class ControllerPanel extends JPanel implements ModelEvent
{
	/**
	 * The field is public, so code that assigns it directly bypasses setController and leaves the
	 * listener registration unchanged.
	 */
	public Controller controller;
	protected boolean disposed;
	/**
	 * A single static counter, shared by every panel and read directly by both frame classes.
	 */
	public static int reentryGuard;
	
	/**
	 * Uses JPanel's default layout and buffering.
	 */
	public ControllerPanel(Controller controller)
	{
		setController(controller);
	}
	
	public ControllerPanel(Controller controller,
					LayoutManager layoutManager, boolean isDoubleBuffered)
	{
		super(layoutManager, isDoubleBuffered);
		setController(controller);
	}
	
	public ControllerPanel(Controller controller, LayoutManager layoutManager)
	{
		super(layoutManager);
		setController(controller);
	}
	
	public ControllerPanel(Controller controller, boolean isDoubleBuffered)
	{
		super(isDoubleBuffered);
		setController(controller);
	}
	
	protected void notifyListeners(ModelEvent2 event)
	{
		int guard = reentryGuard;
		// getListeners returns a new array, so listener changes made during modelChanged do not
		// affect this pass.
		ModelListener[] list = listenerList.getListeners(ModelListener.class);
		
		for (int i = 0, c = list.length; (guard != 0) || (i < c); i++, guard = 0)
			list[i].modelChanged(event);
	}
	
	// =====================================================================
	// Controller handling
	// =====================================================================
	
	@Override
	public void setController(Controller value)
	{
		// The previous controller is unregistered first, so replacing it never leaves two
		// controllers listening.
		removeListener(controller);
		if (value != null) addListener(value);
		controller = value;
	}
	
	@Override
	public Controller getController() 
	{
		return controller;
	}
	
	@Override
	public void setVisible(boolean b)
	{
		// Skipping unchanged states keeps viewShown and viewHidden from firing twice for one
		// transition.
		if (isVisible() == b) return;
		
		super.setVisible(b);
		
		if (controller != null)
		{
			if (b)
			{
				controller.viewShown();
				if (reentryGuard == 0) return;
			}
			
			controller.viewHidden();
		}
	}
	
	@Override
	public void dispose()
	{
		int guard = reentryGuard;
		if (isDisposed()) return;
		
		// A panel still inside a container is removed from it; validate then lays out the
		// container again, and repaint clears the area the panel occupied.
		Container parent = getParent();
		if (parent != null)
		{
			parent.remove(this);
			parent.validate();
			parent.repaint();
		}
		
		// Listeners are removed by walking a snapshot; the controller's registration goes with
		// them.
		ModelListener[] list = listenerList.getListeners(ModelListener.class);
		
		for (int i = 0, c = list.length; (guard != 0) || (i < c); i++, guard = 0)
		{
			ModelListener l = list[i];
			listenerList.remove(ModelListener.class, l);
		}
		
		// The flag is set only after cleanup completes, and later calls return at the isDisposed
		// check.
		disposed = true;
		controller = null;
	}
	
	@Override
	public boolean isDisposed() { return disposed; }
	
	// =====================================================================
	// ModelEventlistener stuff
	// =====================================================================
	
	@Override
	public void addListener(ModelListener value)
	{
		listenerList.add(ModelListener.class, value);
	}
	
	@Override
	public void removeListener(ModelListener value)
	{
		listenerList.remove(ModelListener.class, value);
	}
}
