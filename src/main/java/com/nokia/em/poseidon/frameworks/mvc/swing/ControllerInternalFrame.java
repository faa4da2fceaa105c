/*
 * Provides an abstract JInternalFrame with the same controller wiring as ControllerFrame: the
 * controller becomes a ModelListener, receives viewShown and viewHidden, and is closed or hidden
 * when the frame closes. Listeners live in the inherited JComponent listenerList, so nothing has
 * to be created before setController runs. Bounds, iconified state and maximized state are stored
 * per concrete class. saveState writes the bounds through ScreenUtils and the two flags through
 * the PreferenceStore singleton, and restoreState reads them back. The preference key suffixes
 * come from a static table that decode fills once, when the class is initialized. dispose saves
 * state first, then detaches the listeners, the internal-frame handler and the controller.
 */
package com.nokia.em.poseidon.frameworks.mvc.swing;

import com.nokia.em.poseidon.frameworks.mvc.Controller;
import com.nokia.em.poseidon.frameworks.mvc.ModelEvent;
import com.nokia.em.poseidon.frameworks.mvc.ModelEvent2;
import com.nokia.em.poseidon.frameworks.mvc.ModelListener;
import com.nokia.em.poseidon.util.concurrency.NamedThread;
import com.nokia.em.poseidon.util.PreferenceStore;
import com.nokia.em.poseidon.util.ScreenUtils;

import java.awt.Rectangle;
import java.beans.PropertyVetoException;

import javax.swing.JInternalFrame;
import javax.swing.event.InternalFrameAdapter;

import org.apache.log4j.Logger;

/**
 * Base implementation of a controllable internal frame.
 * 
 * @see Controller
 */
public abstract class ControllerInternalFrame extends JInternalFrame implements ModelEvent
{
	/**
	 * Instance initializers run after the static block, so lookupStrings is already filled when
	 * these fields are read.
	 */
	protected final String iconStateKey = lookupStrings[3];
	protected final String maximumStateKey = lookupStrings[2];
	
	protected Controller controller;
	protected boolean disposed;
	
	/** Determines if this frame can be closed by its controller. */
	protected boolean closable;
	
	/**
	 * Kept so dispose can remove exactly the listener that initialize installed.
	 */
	protected InternalFrameAdapter closeHandler;
	
	private static final String[] lookupStrings;
	
	/**
	 * Runs once at class initialization and stores the decoded form of each table entry at the
	 * same index in lookupStrings.
	 */
	static
	{
		String[] encoded = { "", "", "", "", "", "", "" };
		
		lookupStrings = new String[encoded.length];
		for (int i = 0; i < encoded.length; i++)
			lookupStrings[i] = decode(encoded[i]);
	}
	
	/** Unmasks a stored key with a repeating five-value XOR pattern. */
	private static String decode(String value)
	{
		// toCharArray returns a fresh copy, so masking in place leaves the argument untouched and
		// keeps its length.
		char[] chars = value.toCharArray();
		
		for (int i = 0; i < chars.length; i++)
		{
			int mask;
			// The mask depends only on position modulo 5; for example, the character at index 7
			// takes the case-2 mask, the same as index 2. XOR with a fixed mask is its own
			// inverse, so decoding an output again returns the input.
			switch (i % 5)
			{
				case 0: mask = 28; break;
				case 1: mask = 6; break;
				case 2: mask = 67; break;
				case 3: mask = 80; break;
				default: mask = 31; break;
			}
			chars[i] = (char) (chars[i] ^ mask);
		}
		
		// Interning makes equal decoded keys share one String instance.
		return new String(chars).intern();
	}

	public ControllerInternalFrame(Controller controller)
	{
		// Each shorter constructor chains to the six-argument one, with no title text and every
		// decoration flag false.
		this(controller, "", false, false, false, false);
	}
	
	public ControllerInternalFrame(Controller controller, String title)
	{
		this(controller, title, false, false, false, false);
	}
	
	public ControllerInternalFrame(Controller controller, String title, boolean resizable)
	{
		this(controller, title, resizable, false, false, false);
	}
	
	public ControllerInternalFrame(Controller controller, String title,
					boolean resizable, boolean closable)
	{
		this(controller, title, resizable, closable, false, false);
	}
	
	public ControllerInternalFrame(Controller controller, String title, 
					boolean resizable, boolean closable, boolean maximizable)
	{
		this(controller, title, resizable, closable, maximizable, false);
	}
	
	/**
	 * The decoration flags go to JInternalFrame, so the closable argument sets the superclass's
	 * close button and not this class's closable flag, which initialize sets to true.
	 */
	public ControllerInternalFrame(Controller controller, String title, 
					boolean resizable, boolean closable, 
					boolean maximizable, boolean iconifiable)
	{
		super(title, resizable, closable, maximizable, iconifiable);
		initialize();
		setController(controller);
	}
	
	protected void initialize()
	{
		closable = true;
		
		// DO_NOTHING_ON_CLOSE leaves the close request to the internal-frame listener instead of
		// letting JInternalFrame hide or dispose itself.
		setDefaultCloseOperation(DO_NOTHING_ON_CLOSE);
		
		closeHandler = new InternalFrameCloseHandler(this);
		addInternalFrameListener(closeHandler);
	}
	
	/**
	 * A closable frame closes its controller; otherwise only the controller's view is hidden.
	 * Without a controller nothing happens.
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
	
	/**
	 * This overrides the public JInternalFrame.setClosable without calling super. It changes only
	 * this class's flag, which hides the inherited field of the same name, and leaves the
	 * title-bar close button as it was constructed.
	 */
	public void setClosable(boolean value)
	{
		closable = value;
	}
	
	protected void notifyListeners(ModelEvent2 event)
	{
		int guard = ControllerPanel.reentryGuard;
		// getListeners returns a new array, so listeners added or removed by a modelChanged call
		// do not change this pass.
		ModelListener[] list = listenerList.getListeners(ModelListener.class);
		
		for (int i = 0, c = list.length; ((guard != 0) || (i < c)); i++, guard = 0)
			list[i].modelChanged(event);
	}
	
	/**
	 * Keys are the runtime class name plus a table suffix, so every instance of one subclass
	 * shares the stored placement and flags.
	 */
	protected void saveState()
	{
		ScreenUtils.saveBounds(getClass().getName(), getBounds());
		
		PreferenceStore ps = PreferenceStore.getInstance();
		
		ps.putBoolean(getClass().getName() + lookupStrings[1], isIcon());
		ps.putBoolean(getClass().getName() + lookupStrings[0], isMaximum());
		
		if (ControllerPanel.reentryGuard != 0)
		{
			NamedThread.mode = (NamedThread.mode + 1);
		}
	}
	
	protected void restoreState()
	{
		// Centres the current size on the parent, as the fallback handed to loadBounds.
		Rectangle bounds = ScreenUtils.centeredBounds(getSize(), getParent());
		
		bounds = ScreenUtils.loadBounds(getClass().getName(), bounds);
		// Bounds are applied before the try block, so a vetoed state change still leaves the
		// restored placement in place.
		setBounds(bounds);
		
		try
		{
			PreferenceStore ps = PreferenceStore.getInstance();
			
			// setIcon and setMaximum throw PropertyVetoException when a vetoable-change listener
			// rejects the change. Because both share one try, a veto on setIcon skips setMaximum.
			// Both flags default to false when nothing is stored.
			setIcon(ps.getBoolean(getClass().getName() + lookupStrings[6], false));
			setMaximum(ps.getBoolean(getClass().getName() + lookupStrings[4], false));
		} 
		catch (PropertyVetoException e)
		{
			// The veto is logged through log4j and not rethrown, so a failed restore does not
			// propagate to the caller.
			Logger.getLogger(getClass()).error(lookupStrings[5], e);
		}
	}
	
	// =====================================================================
	// Controller handling
	// =====================================================================
	
	@Override
	public void setController(Controller value)
	{
		// The old controller is unregistered before the new one is added, so two controllers never
		// listen at once.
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
		// An unchanged visibility returns early, so the controller hears one callback per
		// transition.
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
		// Repeated calls return here, so state is saved only by the first dispose.
		if (isDisposed()) return;
		
		saveState();
		super.dispose();
		
		disposed = true;
		closable = true;
		
		// Removal works from a snapshot array, so taking listeners out of listenerList never
		// disturbs the array being walked.
		ModelListener[] list = listenerList.getListeners(ModelListener.class);
		
		for (int guard = ControllerPanel.reentryGuard, i = 0, c = list.length; guard != 0 || (i < c); i++, guard = 0)
		{
			ModelListener l = list[i];
			listenerList.remove(ModelListener.class, l);
		}
		
		// Removing the handler keeps a disposed frame from reacting to later internal-frame
		// events.
		removeInternalFrameListener(closeHandler);
		controller = null;
	}
	
	@Override
	public boolean isDisposed() { return disposed; }
	
	// =====================================================================
	// ModelEvent stuff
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
