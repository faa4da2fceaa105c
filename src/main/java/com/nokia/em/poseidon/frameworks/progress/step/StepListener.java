/*
 * Callbacks for following a progress: the created list of steps, each step's change and finish,
 * and completion of the whole process.
 */
package com.nokia.em.poseidon.frameworks.progress.step;

import java.util.List;

/**
 * Follows the steps of a progress.
 */
public interface StepListener
{
	void stepsCreated(List<StepDescriptor> steps);

	void stepChanged(ProgressStep step);

	void stepFinished(ProgressStep step);

	void processFinished(CompletedProgressStep step);
}
