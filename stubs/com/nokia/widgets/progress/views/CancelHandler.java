/*
 * Stand-in for the outside widget library's cancel handler
 * (com.nokia.widgets.progress.views): called when the user cancels a
 * progress view (its cancel button or the closing of its window).
 */
package com.nokia.widgets.progress.views;

public interface CancelHandler {

	void handleCancel();
}
