/*
 * Turns each ProgressHandler callback into a SnapshotEvent of a matching type and passes it to the
 * static SnapshotEventDispatcher, which delivers progress to its listeners. Only updateDescription
 * uses the operation-to-task map; the other callbacks forward their step or task list unchanged.
 */
package com.nokia.em.poseidon.services.snapshot;

import static com.nokia.em.poseidon.services.snapshot.event.SnapshotEvent.EventType.*;

import com.nokia.em.poseidon.frameworks.progress.step.ProgressStep;
import com.nokia.em.poseidon.frameworks.progress.step.ProgressTask;
import com.nokia.em.poseidon.services.snapshot.event.SnapshotEvent;
import com.nokia.em.poseidon.services.snapshot.observer.manager.SnapshotEventDispatcher;
import com.nokia.em.poseidon.services.snapshot.operations.PSnapshotCommonOperation;
import com.nokia.em.poseidon.snapshot.view.handler.ProgressHandler;

import java.util.List;
import java.util.Map;

public class SnapshotProgressHandler implements ProgressHandler {

	/**
	 * The caller's map is held by reference, so entries added to it after construction are still
	 * found by updateDescription.
	 */
	private Map<PSnapshotCommonOperation, ProgressTask> operationSteps;
	
	public SnapshotProgressHandler(Map<PSnapshotCommonOperation, ProgressTask> operationSteps) {
		this.operationSteps = operationSteps;
	}
	
	@Override
	public void updateDescription(PSnapshotCommonOperation operation) {
		// The operation must be a key of the map. Its task is renamed in place before being
		// wrapped, so listeners read the operation's name from the step.
		final ProgressTask task = operationSteps.get(operation);
		task.setDescription(operation.getName());
		SnapshotEventDispatcher.dispatch(new SnapshotEvent(UPDATE_DESCRIPTION, new ProgressStep(task)));
	}

	@Override
	public void updateProgress(final ProgressStep step) {
		SnapshotEventDispatcher.dispatch(new SnapshotEvent(UPDATE_PROGRESS, step));
	}

	@Override
	public void operationCompleted(final ProgressStep step) {
		SnapshotEventDispatcher.dispatch(new SnapshotEvent(OPERATION_COMPLETED, step));
	}

	@Override
	public void updateTasks(List<ProgressTask> tasks) {
		SnapshotEventDispatcher.dispatch(new SnapshotEvent(UPDATE_TASK, tasks));
	}

	@Override
	public void started(ProgressStep step) {
		SnapshotEventDispatcher.dispatch(new SnapshotEvent(STARTED, step));
	}
	
	@Override
	public void cancelled(ProgressStep step){
		SnapshotEventDispatcher.dispatch(new SnapshotEvent(CANCEL, step));
	}
}
