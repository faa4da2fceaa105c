/*
 * Stand-in for the outside widget library's progress factory
 * (com.nokia.widgets.progress).
 */
package com.nokia.widgets.progress;

import com.nokia.widgets.progress.models.ProgressModel;
import com.nokia.widgets.progress.views.WidgetPercenter;

public final class ProgressFactory {

	private ProgressFactory() {
	}

	/** A controller over a progress bar view of the model. */
	public static ProgressController createController(ProgressModel model) {
		return new ProgressController(new WidgetPercenter(model));
	}
}
