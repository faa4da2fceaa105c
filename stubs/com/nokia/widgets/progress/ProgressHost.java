/*
 * Stand-in for the outside widget library's progress host
 * (com.nokia.widgets.progress): something that shows a ProgressView.
 */
package com.nokia.widgets.progress;

public interface ProgressHost {

	ProgressView getView();
}
