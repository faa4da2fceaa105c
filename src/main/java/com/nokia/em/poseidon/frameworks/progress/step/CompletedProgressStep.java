package com.nokia.em.poseidon.frameworks.progress.step;

/**
 * The notification that the whole process, led by the given root task, has finished.
 */
public class CompletedProgressStep extends ProgressStep
{
	/**
	 * The root task is what getStep of this notification returns.
	 */
	public CompletedProgressStep(ProgressTask root)
	{
		super(root);
	}
}
