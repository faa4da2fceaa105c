/*
 * Stand-in for the outside widget library's progress display
 * (com.nokia.widgets.progress): a progress component that is started,
 * stopped and cancelled.
 */
package com.nokia.widgets.progress;

import javax.swing.JComponent;

public interface ProgressDisplay {

	JComponent getComponent();

	void start();

	void stop();

	void cancel();

	void setIndeterminate(boolean indeterminate);
}
