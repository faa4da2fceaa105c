/*
 * Keeps a single string given at construction; the empty constructor leaves it null for the
 * getter.
 */
package com.nokia.em.poseidon.services.snapshot.desc;

public class ManagerVersion {

	private String managerVersionText;

	public ManagerVersion() {
	}

	public ManagerVersion(String managerVersionText) {
		this.managerVersionText = managerVersionText;
	}

	public String getManagerVersion() {
		return managerVersionText;
	}

}
