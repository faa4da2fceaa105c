package com.nokia.em.poseidon.frameworks.mvc;

import com.nokia.em.poseidon.frameworks.mvc.swing.SwingView;

/**
 * A controller of a dialog view; the view is attached with setModel(ModelEvent).
 */
public abstract class AbstractController extends Controller
{
	public AbstractController()
	{
	}
	
	/** Attaches the view. */
	public void setModel(ModelEvent value)
	{
		// This overload takes a view, so it sets the view, not the model.
		setView(value);
	}
	
	/** @return the view when it is a dialog, else null */
	public SwingView getDialog()
	{
		// Null when there is no view or it is not a SwingView.
		return view instanceof SwingView ? (SwingView) view : null;
	}
	
	/** Called when the controller is disposed; releases its registrations. */
	public void unregister()
	{
	}
	
	@Override
	public void dispose()
	{
		// Registrations are released before the model and view are detached.
		unregister();
		super.dispose();
	}
}
