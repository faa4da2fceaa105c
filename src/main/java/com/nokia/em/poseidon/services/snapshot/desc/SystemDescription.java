/*
 * Bundles six independent string properties, each with a plain getter and setter and no checks;
 * every property reads null until its own setter is called, and setting one never affects another.
 */
package com.nokia.em.poseidon.services.snapshot.desc;

public class SystemDescription {

	private String java;
	private String locale;
	private String cpu;
	private String os;
	private String path;
	private String patch;

	public String getJava() {
		return java;
	}

	public void setJava(String java) {
		this.java = java;
	}

	public String getLocale() {
		return locale;
	}

	public void setLocale(String locale) {
		this.locale = locale;
	}

	public String getCpu() {
		return cpu;
	}

	public void setCpu(String cpu) {
		this.cpu = cpu;
	}

	public String getOs() {
		return os;
	}

	public void setOs(String os) {
		this.os = os;
	}

	public String getPath() {
		return path;
	}

	public void setPath(String path) {
		this.path = path;
	}

	public String getPatch() {
		return patch;
	}

	public void setPatch(String patch) {
		this.patch = patch;
	}

}
