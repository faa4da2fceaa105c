package com.nokia.em.poseidon.frameworks.mvc;

import java.util.EventListener;

/**
 * Listens to the changes of a model or a view.
 */
public interface ModelListener extends EventListener
{
	/**
	 * Called on the thread that fired the change.
	 */
	void modelChanged(ModelEvent2 event);
}
