package com.nokia.em.poseidon.services.ui.items;

import java.util.List;

/**
 * An item of the user interface configuration with the names of its rules.
 */
public interface RuledItem {

	/**
	 * The rules come in as one string and go out as a list of names.
	 */
	void setRules(String rules);

	List<String> getRuleNames();
}
