/*
 * Stand-in for the outside widget library's progress model
 * (com.nokia.widgets.progress.models): the value range of a progress bar
 * plus the message, what is shown, and free flags and properties. Every
 * change is reported to the ChangeListeners.
 */
package com.nokia.widgets.progress.models;

import java.util.HashMap;
import java.util.Map;

import javax.swing.DefaultBoundedRangeModel;

public class ProgressModel extends DefaultBoundedRangeModel {

	private static final long serialVersionUID = 1L;

	/** State: work goes on. */
	public static final int RUNNING = 0;
	/** State: the work is done. */
	public static final int DONE = 1;

	private String message = "";
	private boolean messageVisible = true;
	private boolean valueVisible = true;
	private boolean cancelVisible = true;
	private boolean stringPainted;
	private boolean indeterminate;
	private int mode;
	private int state = RUNNING;
	private final Map<String, Boolean> flags = new HashMap<String, Boolean>();
	private final Map<String, Object> properties = new HashMap<String, Object>();

	public ProgressModel() {
		super(0, 0, 0, 100);
	}

	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
		fireStateChanged();
	}

	public boolean isMessageVisible() {
		return messageVisible;
	}

	public void setMessageVisible(boolean visible) {
		messageVisible = visible;
		fireStateChanged();
	}

	public boolean isValueVisible() {
		return valueVisible;
	}

	public void setValueVisible(boolean visible) {
		valueVisible = visible;
		fireStateChanged();
	}

	public boolean isCancelVisible() {
		return cancelVisible;
	}

	public void setCancelVisible(boolean visible) {
		cancelVisible = visible;
		fireStateChanged();
	}

	public boolean isStringPainted() {
		return stringPainted;
	}

	public void setStringPainted(boolean painted) {
		stringPainted = painted;
		fireStateChanged();
	}

	public boolean isIndeterminate() {
		return indeterminate;
	}

	public void setIndeterminate(boolean indeterminate) {
		this.indeterminate = indeterminate;
		fireStateChanged();
	}

	public void setMode(int mode) {
		this.mode = mode;
		fireStateChanged();
	}

	/** RUNNING or DONE. */
	public int getState() {
		return state;
	}

	public void setState(int state) {
		this.state = state;
		fireStateChanged();
	}

	public void setFlag(String name, boolean value) {
		flags.put(name, Boolean.valueOf(value));
		fireStateChanged();
	}

	public void setProperty(String name, Object value) {
		properties.put(name, value);
		fireStateChanged();
	}
}
