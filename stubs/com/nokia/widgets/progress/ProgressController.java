/*
 * Stand-in for the outside widget library's progress controller
 * (com.nokia.widgets.progress): runs a ProgressView. Subclasses that
 * drive a view themselves tell whether the work can be cancelled or is
 * finished, and cancel it.
 */
package com.nokia.widgets.progress;

import javax.swing.JComponent;

import com.nokia.widgets.progress.models.ProgressModel;

public class ProgressController implements ProgressDisplay {

	private ProgressView view;
	private boolean running;

	public ProgressController() {
	}

	ProgressController(ProgressView view) {
		this.view = view;
		view.setController(this);
	}

	public ProgressView getView() {
		return view;
	}

	public JComponent getComponent() {
		return view;
	}

	public void start() {
		running = true;
		setState(ProgressModel.RUNNING);
	}

	/** Ends the work as done. */
	public void stop() {
		running = false;
		setState(ProgressModel.DONE);
	}

	/** Ends the work before it is done; the bar goes back to its start. */
	public void abort() {
		running = false;
		if (view != null) {
			view.getModel().setValue(view.getModel().getMinimum());
		}
		setState(ProgressModel.DONE);
	}

	public void cancel() {
		abort();
	}

	public boolean isRunning() {
		return running;
	}

	public void setIndeterminate(boolean indeterminate) {
		if (view != null) {
			view.getModel().setIndeterminate(indeterminate);
		}
	}

	public boolean isCancellable() {
		return running;
	}

	public boolean isFinished() {
		return !running;
	}

	public void cancelStep() {
		abort();
	}

	private void setState(int state) {
		if (view != null) {
			view.getModel().setState(state);
		}
	}
}
