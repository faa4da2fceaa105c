/*
 * Holds one text value set only by its constructor; without one, the getter returns null.
 */
package com.nokia.em.poseidon.services.snapshot.desc;

public class ManagerType {

	private String managerTypeText;

	public ManagerType() {
	}

	public ManagerType(String managerTypeText) {
		this.managerTypeText = managerTypeText;
	}

	public String getManagerType() {
		return managerTypeText;
	}

}
