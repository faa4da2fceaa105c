package com.nokia.em.poseidon.frameworks.mvc;

/**
 * Controls a view and listens to its model. A change of the model is passed
 * on to the view.
 */
public class Controller implements ModelListener
{
	protected ModelEvent view;
	protected Model model;
	
	public Controller()
	{
	}
	
	public void setView(ModelEvent value)
	{
		view = value;
	}
	
	public ModelEvent getView()
	{
		return view;
	}
	
	public void setModel(Model value)
	{
		// Detaches from the old model first; null only detaches.
		if (model != null) model.removeListener(this);
		model = value;
		if (model != null) model.addListener(this);
	}
	
	public Model getModel()
	{
		return model;
	}
	
	@Override
	public void modelChanged(ModelEvent2 event)
	{
		// Local copy, so a dispose that clears the view meanwhile cannot cause a null dereference.
		ModelEvent v = view;
		
		// Disposed views are skipped, as are changes whose source is the view itself, so a view's
		// own change is not echoed back.
		if (v != null && !v.isDisposed() && event.getSource() != v)
			v.onModelChanged(v, event.getArgument());
	}
	
	public void setVisible(boolean b)
	{
		if (view != null) view.setVisible(b);
	}
	
	/** Called when the view has been shown. */
	public void viewShown()
	{
	}
	
	/** Called when the view has been hidden. */
	public void viewHidden()
	{
	}
	
	/** Called when the view submits its input. */
	public void submit()
	{
	}
	
	/** Closes the view and releases this controller. */
	public void close()
	{
		dispose();
	}
	
	public void dispose()
	{
		// The model is unhooked first so no change reaches the view while it is disposed.
		setModel(null);
		
		ModelEvent v = view;
		// Cleared before disposing, so calls back into this controller see no view.
		view = null;
		if (v != null && !v.isDisposed()) v.dispose();
	}
}
