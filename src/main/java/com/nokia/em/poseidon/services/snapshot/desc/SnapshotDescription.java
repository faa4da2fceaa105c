/*
 * Holds one text value fixed when the object is built; the no-argument constructor makes the
 * getter return null.
 */
package com.nokia.em.poseidon.services.snapshot.desc;

public class SnapshotDescription {

	private String snapshotDescriptionText;

	public SnapshotDescription() {
	}

	public SnapshotDescription(String snapshotDescriptionText) {
		this.snapshotDescriptionText = snapshotDescriptionText;
	}

	public String getSnapshotDescription() {
		return snapshotDescriptionText;
	}

}
