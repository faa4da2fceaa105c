/*
 * Stand-in for the outside widget library's progress display factory
 * (com.nokia.widgets.progress).
 */
package com.nokia.widgets.progress;

import com.nokia.widgets.progress.models.ProgressModel;

public final class ProgressDisplayFactory {

	private ProgressDisplayFactory() {
	}

	/** A progress bar display of the model. */
	public static ProgressDisplay create(ProgressModel model) {
		return ProgressFactory.createController(model);
	}
}
