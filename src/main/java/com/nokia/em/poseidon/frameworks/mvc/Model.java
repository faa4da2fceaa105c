/*
 * Keeps its listeners and hands each one a ModelEvent2 carrying this model and an argument
 * whenever a subclass calls fireModelChanged.
 */
package com.nokia.em.poseidon.frameworks.mvc;

import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Base of the models: tells its listeners (usually controllers) when it changes.
 */
public class Model
{
	protected final CopyOnWriteArrayList<ModelListener> listeners = new CopyOnWriteArrayList<ModelListener>();
	
	public void addListener(ModelListener value)
	{
		// addIfAbsent means a listener added twice still gets one event per change.
		listeners.addIfAbsent(value);
	}
	
	public void removeListener(ModelListener value)
	{
		listeners.remove(value);
	}
	
	protected void fireModelChanged(Object argument)
	{
		ModelEvent2 event = new ModelEvent2(this, argument);
		
		for (ModelListener l : listeners)
			l.modelChanged(event);
	}
}
