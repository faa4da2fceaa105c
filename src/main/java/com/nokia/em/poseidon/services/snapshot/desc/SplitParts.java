/*
 * Keeps one string from its constructor; the empty constructor leaves it null.
 */
package com.nokia.em.poseidon.services.snapshot.desc;

public class SplitParts {

	private String splitPartsText;

	public SplitParts() {
	}

	public SplitParts(String splitPartsText) {
		this.splitPartsText = splitPartsText;
	}

	public String getSplitParts() {
		return splitPartsText;
	}

}
