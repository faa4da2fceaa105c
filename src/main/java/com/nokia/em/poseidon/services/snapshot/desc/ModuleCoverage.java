/*
 * Wraps a module coverage text, set only through the constructor and null when built without one.
 */
package com.nokia.em.poseidon.services.snapshot.desc;

public class ModuleCoverage {

	private String moduleCoverageText;

	public ModuleCoverage() {
	}

	public ModuleCoverage(String moduleCoverageText) {
		this.moduleCoverageText = moduleCoverageText;
	}

	public String getModuleCoverge() {
		return moduleCoverageText;
	}

}
