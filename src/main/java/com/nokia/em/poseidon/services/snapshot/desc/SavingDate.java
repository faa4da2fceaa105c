/*
 * Wraps a text value given at construction, or null when built without one.
 */
package com.nokia.em.poseidon.services.snapshot.desc;

public class SavingDate {

	private String savingDateText;

	public SavingDate() {
	}

	public SavingDate(String savingDateText) {
		this.savingDateText = savingDateText;
	}

	public String getSavingDate() {
		return savingDateText;
	}

}
