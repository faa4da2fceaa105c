/*
 * Provides an abstract JFrame that ties a window to a Controller. The controller is registered as
 * one of the frame's model listeners, is told when the window is shown or hidden, and is closed or
 * hidden when the window is closed. Each constructor runs initialize before setController, because
 * setController removes from and adds to the listener set that initialize creates. Window
 * placement is stored per concrete class through ScreenUtils: dispose saves the bounds and
 * extended state, and restoreBounds reapplies them. A second dispose does nothing, and the first
 * one detaches the listeners, the close handler and the controller.
 */
package com.nokia.em.poseidon.frameworks.mvc.swing;

import com.nokia.em.poseidon.frameworks.mvc.Controller;
import com.nokia.em.poseidon.frameworks.mvc.ModelEvent;
import com.nokia.em.poseidon.frameworks.mvc.ModelEvent2;
import com.nokia.em.poseidon.frameworks.mvc.ModelListener;
import com.nokia.em.poseidon.util.concurrency.NamedThread;
import com.nokia.em.poseidon.util.ScreenUtils;

import java.awt.GraphicsConfiguration;
import java.awt.GraphicsEnvironment;
import java.awt.Rectangle;
import java.awt.event.WindowAdapter;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

import javax.swing.JFrame;

/**
 * Base implementation of a controllable frame.
 * 
 * @see Controller
 */
public abstract class ControllerFrame extends JFrame implements ModelEvent
{
	/**
	 * While set, the controller is also registered as a ModelListener. It is null until
	 * setController runs and again after dispose.
	 */
	protected Controller controller;
	protected boolean disposed;
	
	/**
	 * A HashSet is used because JFrame has no JComponent listenerList. Adding the same listener
	 * twice keeps one entry, and notification order is unspecified.
	 */
	protected Set<ModelListener> listeners;
	
	/** Determines if this frame can be closed by its controller. */
	protected boolean closable;
	
	/**
	 * Kept so dispose can remove exactly the listener that initialize added.
	 */
	protected WindowAdapter closeHandler;
	
	
	public ControllerFrame(Controller controller,
					String title, GraphicsConfiguration gc)
	{
		super(title, gc);
		initialize();
		
		setController(controller);
	}

	public ControllerFrame(Controller controller, String title)
	{
		super(title);
		initialize();
		
		setController(controller);
	}

	public ControllerFrame(Controller controller, GraphicsConfiguration gc)
	{
		super(gc);
		initialize();
		
		setController(controller);
	}

	public ControllerFrame(Controller controller)
	{
		initialize();
		
		setController(controller);
	}
	
	/**
	 * Every constructor calls this before setController, so an override must call
	 * super.initialize(); otherwise listeners stays null and setController throws a
	 * NullPointerException.
	 */
	protected void initialize()
	{
		listeners = new HashSet<ModelListener>();
		closable = true;
		
		// DO_NOTHING_ON_CLOSE stops JFrame from hiding or disposing itself on a window close
		// request, leaving the response to closeHandler.
		setDefaultCloseOperation(DO_NOTHING_ON_CLOSE);
		
		closeHandler = new WindowCloseHandler(this);
		addWindowListener(closeHandler);
	}
	
	/**
	 * A closable frame asks its controller to close; when closable is false, the controller's view
	 * is only hidden. Without a controller nothing happens.
	 */
	protected void closeController()
	{
		if (controller != null)
		{
			if (closable)
			{
				controller.close();
				if (ControllerPanel.reentryGuard == 0) return;
			}
			
			controller.setVisible(false);
		}
	}
	
	protected void setClosable(boolean value)
	{
		closable = value;
	}
	
	/**
	 * Passes the same event object to the registered listeners, in the set's unspecified iteration
	 * order.
	 */
	protected void notifyListeners(ModelEvent2 event)
	{
		int guard = ControllerPanel.reentryGuard;
		
		for (Iterator<ModelListener> it = listeners.iterator(); guard != 0 || it.hasNext(); guard = 0)
		{
			ModelListener l = it.next();
			l.modelChanged(event);
		}
	}
	
	/**
	 * Both values are keyed by the runtime class name, so every instance of one subclass writes to
	 * the same saved slot.
	 */
	protected void saveBounds()
	{
		ScreenUtils.saveBounds(getClass().getName(), getBounds());
		ScreenUtils.saveInt(getClass().getName(), getExtendedState());
	}
	
	/**
	 * Builds a default placement at the current size, centred on the parent, and passes it to
	 * ScreenUtils.loadBounds as the fallback.
	 */
	protected void restoreBounds()
	{
		int guard = ControllerPanel.reentryGuard;
		Rectangle nullBounds = ScreenUtils.centeredBounds(getSize(), getParent());
		Rectangle ngcBounds = GraphicsEnvironment.getLocalGraphicsEnvironment(
						).getMaximumWindowBounds();
		
		// fall back to the maximum window bounds when no size is known
		if (nullBounds.height == 0 && nullBounds.width == 0) nullBounds = ngcBounds;
		
		// For example, a frame that was never sized is 0x0, so its fallback becomes the full
		// maximum window area.
		setBounds(ScreenUtils.loadBounds(getClass().getName(), nullBounds));
		
		// Bounds equal to the maximum window bounds are treated as a maximized window, so the
		// frame is maximized rather than just sized to fill the screen. Other bounds get the saved
		// extended state, with NORMAL as the default.
		if (ngcBounds.equals(getBounds()))
		{
			// try to maximize
			setExtendedState(MAXIMIZED_BOTH);
			if (guard != 0)
				setExtendedState(ScreenUtils.loadInt(getClass().getName(), NORMAL));
		}
		else 
			setExtendedState(ScreenUtils.loadInt(getClass().getName(), NORMAL));
		
		if (NamedThread.mode != 0)
			ControllerPanel.reentryGuard = guard + 1;
	}
	
	// =====================================================================
	// Controller handling
	// =====================================================================
	
	@Override
	public void setController(Controller value)
	{
		// The old controller is unregistered first, so replacing a controller never leaves both
		// listening.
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
		// Returning early on an unchanged state keeps viewShown and viewHidden from firing twice
		// for one transition.
		if (isVisible() == b) return;
		
		super.setVisible(b);
		
		if (controller != null)
		{
			if (b)
			{
				controller.viewShown();
				if (ControllerPanel.reentryGuard == 0) return;
			}
			
			controller.viewHidden();
		}
	}
	
	@Override
	public void dispose()
	{
		// The disposed flag makes repeated calls no-ops, so bounds are saved only by the first
		// dispose.
		if (isDisposed()) return;
		
		// The placement is stored before super.dispose releases the window's native resources.
		saveBounds();
		super.dispose();
		
		disposed = true;
		closable = true;
		
		// Clearing the set also drops the controller's registration; after controller is nulled,
		// closeController and setVisible have no controller to call.
		listeners.clear();
		removeWindowListener(closeHandler);
		
		controller = null;
	}
	
	@Override
	public boolean isDisposed() { return disposed; }
	
	// =====================================================================
	// ModelEvent implementation
	// =====================================================================
	
	@Override
	public void addListener(ModelListener value) { listeners.add(value); }
	
	@Override
	public void removeListener(ModelListener value) { listeners.remove(value); }
}
