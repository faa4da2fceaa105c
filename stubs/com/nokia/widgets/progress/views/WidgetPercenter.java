/*
 * Stand-in for the outside widget library's progress bar view
 * (com.nokia.widgets.progress.views): a ProgressView with a message, a
 * progress bar, a time label and a cancel button over a ProgressModel.
 */
package com.nokia.widgets.progress.views;

import com.nokia.widgets.progress.ProgressView;
import com.nokia.widgets.progress.models.ProgressModel;

public class WidgetPercenter extends ProgressView {

	private static final long serialVersionUID = 1L;

	public WidgetPercenter(ProgressModel model) {
		super(model);
	}
}
