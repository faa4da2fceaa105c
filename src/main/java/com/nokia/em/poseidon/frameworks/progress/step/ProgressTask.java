package com.nokia.em.poseidon.frameworks.progress.step;

/**
 * A task of a progress: a step that is started, completed or cancelled
 * and may hold sub-tasks.
 */
public class ProgressTask extends StepDescriptor
{
	protected String description;

	public ProgressTask(String name, String displayName)
	{
		super(name, displayName);
	}

	/**
	 * Sub-tasks must be ProgressTasks, because cancel casts every child to one.
	 */
	public void addSubTask(ProgressTask task)
	{
		children.add(task);
	}

	/**
	 * Any state is taken, with no check of the order the states come in.
	 */
	public void setState(State state)
	{
		this.state = state;
	}

	public String getDescription()
	{
		return description;
	}

	public void setDescription(String description)
	{
		this.description = description;
	}

	/** A task can be cancelled until it has completed or been cancelled. */
	public boolean isCancellable()
	{
		return state != State.COMPLETED && state != State.CANCELLED;
	}

	/** Cancels this task and the sub-tasks that have not finished. */
	public void cancel()
	{
		if (!isCancellable()) return;
		// The state is set before the children are visited, so reaching this task a second time
		// stops at the check above.
		state = State.CANCELLED;
		// Children that have completed keep their state, because their own cancel returns at once.
		for (StepDescriptor child : children)
			((ProgressTask) child).cancel();
	}
}
