/*
 * A JDialog serving as the view of a Controller. Closing the window goes through closeView to the
 * controller, and setVisible reports real shown or hidden changes to it. The listeners set holds
 * ModelListeners, the current controller among them, and notifyListeners passes events to each of
 * them. Bounds are read through ScreenUtils under the class name in initView and written back in
 * dispose. Once disposed, the view keeps no listeners and no controller, and further dispose calls
 * return at once.
 */
package com.nokia.em.poseidon.frameworks.mvc.swing;

import com.nokia.em.poseidon.frameworks.mvc.Controller;
import com.nokia.em.poseidon.frameworks.mvc.ModelEvent;
import com.nokia.em.poseidon.frameworks.mvc.ModelEvent2;
import com.nokia.em.poseidon.frameworks.mvc.ModelListener;
import com.nokia.em.poseidon.util.ScreenUtils;

import java.awt.Dialog;
import java.awt.Frame;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;

import javax.swing.JDialog;

/**
 * Base implementation of a controllable dialog.
 * 
 * @see Controller
 */
public abstract class SwingView extends JDialog implements ModelEvent
{
	protected Controller controller;
	protected boolean disposed;
	
	protected Set<ModelListener> listeners;
	
	protected WindowAdapter windowListener;
	
	public SwingView(Controller controller)
	{
		// initWindow must run before setController, because setController uses the listeners set
		// that initWindow creates.
		initWindow();
		setController(controller);
	}
	
	public SwingView(Controller controller, Frame owner)
	{
		super(owner);
		initWindow();
		setController(controller);
	}
	
	public SwingView(Controller controller, Frame owner, boolean modal)
	{
		super(owner, modal);
		initWindow();
		setController(controller);
	}
	
	public SwingView(Controller controller, Dialog owner)
	{
		super(owner);
		initWindow();
		setController(controller);
	}
	
	protected void initWindow()
	{
		listeners = new CopyOnWriteArraySet<ModelListener>();
		
		// The close button does nothing by itself, so windowClosing can route the close through
		// the controller instead of hiding the dialog directly.
		setDefaultCloseOperation(DO_NOTHING_ON_CLOSE);
		
		windowListener = new WindowAdapter()
		{
			@Override
			public void windowClosing(WindowEvent e)
			{
				closeView();
			}
		};
		addWindowListener(windowListener);
	}
	
	/** Called once the components are laid out: restores the stored bounds. */
	protected void initView()
	{
		restoreSettings();
	}
	
	/** Closes the view through its controller, or disposes it when it has none. */
	protected void closeView()
	{
		Controller c = controller;
		
		if (c != null)
		{
			// Controller.close disposes the view the controller holds. If this view is still not
			// disposed afterwards, it is only hidden.
			c.close();
			if (!isDisposed()) c.setVisible(false);
		}
		else
			dispose();
	}
	
	protected void disposeView()
	{
		dispose();
	}
	
	/** Tells the controller that the view has been closed. */
	protected void notifyClosed()
	{
		if (controller != null) controller.viewHidden();
	}
	
	/** Places the dialog over its owner. */
	protected void positionDialog()
	{
		setLocationRelativeTo(getOwner());
	}
	
	/** Called when the view is asked to send its input. */
	protected void pressSend()
	{
	}
	
	protected void notifyListeners(ModelEvent2 event)
	{
		for (ModelListener l : listeners)
			l.modelChanged(event);
	}
	
	protected void restoreSettings()
	{
		restoreSettings(getClass().getName());
	}
	
	protected void restoreSettings(String key)
	{
		// When nothing is stored under the key, the fallback is a rectangle of the current size
		// centered over the owner.
		setBounds(ScreenUtils.loadBounds(key, ScreenUtils.centeredBounds(getSize(), getOwner())));
	}
	
	protected void saveSettings()
	{
		saveSettings(getClass().getName());
	}
	
	protected void saveSettings(String key)
	{
		ScreenUtils.saveBounds(key, getBounds());
	}
	
	// =====================================================================
	// Controller handling
	// =====================================================================
	
	@Override
	public void setController(Controller value)
	{
		// removeListener ignores null, so the first call, made with no controller yet, is
		// harmless. The old controller is dropped before the new one is added.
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
		// Returning early stops the controller from getting viewShown or viewHidden twice for the
		// same state.
		if (isVisible() == b) return;
		
		super.setVisible(b);
		
		if (controller != null)
		{
			if (b)
				controller.viewShown();
			else
				controller.viewHidden();
		}
	}
	
	@Override
	public void dispose()
	{
		// Controller.dispose calls view.dispose, and closeView may lead here more than once, so a
		// second call must do nothing.
		if (isDisposed()) return;
		
		// Bounds are saved before super.dispose, while the window still has them.
		saveSettings();
		super.dispose();
		
		disposed = true;
		
		listeners.clear();
		
		removeWindowListener(windowListener);
		controller = null;
	}
	
	@Override
	public boolean isDisposed() { return disposed; }
	
	// =====================================================================
	// ModelEvent implementation
	// =====================================================================
	
	@Override
	public void addListener(ModelListener value)
	{
		if (value != null) listeners.add(value);
	}
	
	@Override
	public void removeListener(ModelListener value)
	{
		if (value != null) listeners.remove(value);
	}
}
