/*
 * Wraps one text value from the constructor, null if built without one.
 */
package com.nokia.em.poseidon.services.snapshot.desc;

public class UserName {

	private String userNameText;

	public UserName() {
	}

	public UserName(String userNameText) {
		this.userNameText = userNameText;
	}

	public String getUserName() {
		return userNameText;
	}

}
