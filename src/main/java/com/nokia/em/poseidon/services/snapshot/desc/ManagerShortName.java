/*
 * Wraps a single text value, fixed at construction; the no-argument constructor leaves it null.
 */
package com.nokia.em.poseidon.services.snapshot.desc;

public class ManagerShortName {

	private String managerShortNameText;

	public ManagerShortName() {
	}

	public ManagerShortName(String managerShortNameText) {
		this.managerShortNameText = managerShortNameText;
	}

	public String getManagerShortName() {
		return managerShortNameText;
	}

}
