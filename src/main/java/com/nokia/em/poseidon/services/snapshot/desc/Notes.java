/*
 * Wraps free notes text; getNotes returns it as stored, or null when built without arguments.
 */
package com.nokia.em.poseidon.services.snapshot.desc;

public class Notes {

	private String notesText;

	public Notes() {
	}

	public Notes(String notesText) {
		this.notesText = notesText;
	}

	public String getNotes() {
		if (notesText != null) {
			return notesText;
		} else {
			return notesText;
		}
	}

}
