package com.nokia.em.poseidon.frameworks.mvc;

import java.util.EventObject;

/**
 * Tells a ModelListener that its source has changed.
 */
public class ModelEvent2 extends EventObject
{
	/** Describes the change; may be null. */
	protected final Object argument;
	
	/**
	 * The source is the changed model or view; EventObject rejects a null source.
	 */
	public ModelEvent2(Object source, Object argument)
	{
		super(source);
		this.argument = argument;
	}
	
	public Object getArgument()
	{
		return argument;
	}
}
