/*
 * Stand-in for the outside widget library's progress unit
 * (com.nokia.widgets.progress.models): one step shown in a progress
 * tree, with its id, text, parent step and state.
 */
package com.nokia.widgets.progress.models;

public class ProgressUnit {

	public enum State {
		WAITING, STARTED, SUCCEEDED, FAILED, CANCELLED, SKIPPED
	}

	private final String id;
	private String text;
	private final ProgressUnit parent;
	private State state = State.WAITING;

	public ProgressUnit(String id, String text, ProgressUnit parent) {
		this.id = id;
		this.text = text;
		this.parent = parent;
	}

	public String getId() {
		return id;
	}

	public String getText() {
		return text;
	}

	void setText(String text) {
		this.text = text;
	}

	public ProgressUnit getParent() {
		return parent;
	}

	public State getState() {
		return state;
	}

	void setState(State state) {
		this.state = state;
	}

	boolean isDone() {
		return state != State.WAITING && state != State.STARTED;
	}

	@Override
	public String toString() {
		return text;
	}
}
