package com.nokia.em.poseidon.frameworks.progress.step;

import java.util.ArrayList;
import java.util.List;

/**
 * Describes one step of a progress: its name, the name shown to the user,
 * its state and its sub-steps.
 */
public class StepDescriptor
{
	/** The states a step passes through. */
	public enum State
	{
		NOT_STARTED, STARTED, CANCELLED, COMPLETED
	}

	protected String name;
	protected String displayName;
	/**
	 * Every step starts as NOT_STARTED.
	 */
	protected State state = State.NOT_STARTED;
	/**
	 * Sub-steps in the order they were added; getChildren hands out this list itself, so changes
	 * made through it change the step.
	 */
	protected List<StepDescriptor> children = new ArrayList<StepDescriptor>();

	public StepDescriptor(String name, String displayName)
	{
		this.name = name;
		this.displayName = displayName;
	}

	public String getName()
	{
		return name;
	}

	public void setName(String name)
	{
		this.name = name;
	}

	public String getDisplayName()
	{
		return displayName;
	}

	public State getState()
	{
		return state;
	}

	public List<StepDescriptor> getChildren()
	{
		return children;
	}
}
