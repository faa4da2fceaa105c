/*
 * Stand-in for the outside widget library's input field type
 * (com.nokia.widgets.text), which no registry serves.
 */
package com.nokia.widgets.text;

public interface InputField {

	/** Tells the user that a typed input was refused. */
	void signalInvalidInput();
}
