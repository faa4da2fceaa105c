package com.nokia.em.poseidon.frameworks.mvc;

/**
 * A view that is driven by a controller.
 * 
 * @see Controller
 */
public interface ModelEvent
{
	void setController(Controller value);
	
	Controller getController();
	
	void setVisible(boolean b);
	
	void dispose();
	
	/**
	 * Once true, controllers stop passing changes to the view and do not dispose it again.
	 */
	boolean isDisposed();
	
	void addListener(ModelListener value);
	
	void removeListener(ModelListener value);
	
	/**
	 * Called by the controller when its model has changed.
	 * 
	 * @param view this view
	 * @param arg describes the change; may be null
	 */
	default void onModelChanged(ModelEvent view, Object arg)
	{
	}
}
