/*
 * Carries one string, set only through the constructor; the no-argument form leaves it null.
 */
package com.nokia.em.poseidon.services.snapshot.desc;

public class SavingFailed {

	private String savingFailedText;

	public SavingFailed() {
	}

	public SavingFailed(String savingFailedText) {
		this.savingFailedText = savingFailedText;
	}

	public String getSavingFailed() {
		return savingFailedText;
	}

}
