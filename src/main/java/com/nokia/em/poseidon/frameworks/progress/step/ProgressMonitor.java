package com.nokia.em.poseidon.frameworks.progress.step;

/**
 * Receives the progress of a process that runs in steps.
 */
public interface ProgressMonitor extends StepListener
{
}
