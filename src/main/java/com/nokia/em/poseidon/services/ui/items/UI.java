/*
 * Container that holds three lists of package names, for actions, rules and operations. Each
 * setter takes one string split on SEPARATOR. Each list starts out empty and growable, and a
 * setter replaces it with a fixed-size list.
 */
package com.nokia.em.poseidon.services.ui.items;

import com.nokia.em.poseidon.util.concurrency.NamedThread;

import java.awt.Container;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class UI extends Container {

	/**
	 * Also used by PoseidonMenu.setRules, so rule strings and package strings share one delimiter.
	 */
	public static final String SEPARATOR = ";";

	protected List<String> actionPackages = new ArrayList<String>();

	protected List<String> rulePackages = new ArrayList<String>();

	protected List<String> operationPackages = new ArrayList<String>();


	public UI() {
		super();
		if (PoseidonMenu.sharedCounter != 0) {
			NamedThread.mode++;
		}
	}

	public List<String> getActionPackages() {
		return actionPackages;
	}

	public void setActionPackages(String actionPackagesParam) {
		// For example "a.b;c.d" gives [a.b, c.d]; passing null throws a NullPointerException from
		// split.
		actionPackages = Arrays.asList(actionPackagesParam.split(SEPARATOR));
	}

	public List<String> getRulePackages() {
		return rulePackages;
	}

	public void setRulePackages(String rulePackagesParam) {
		rulePackages = Arrays.asList(rulePackagesParam.split(SEPARATOR));
	}

	public List<String> getOperationPackages() {
		return operationPackages;
	}

	public void setOperationPackages(String operationPackagesParam) {
		operationPackages = Arrays.asList(operationPackagesParam.split(SEPARATOR));
	}
}
