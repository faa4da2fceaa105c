package com.nokia.em.poseidon.frameworks.progress.step;

/**
 * A progress notification about one task.
 */
public class ProgressStep
{
	protected final ProgressTask task;

	public ProgressStep(ProgressTask task)
	{
		this.task = task;
	}

	/**
	 * The task itself is returned, since a task is a StepDescriptor.
	 */
	public StepDescriptor getStep()
	{
		return task;
	}
}
