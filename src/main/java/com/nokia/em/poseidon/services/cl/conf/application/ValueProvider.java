/*
 * Holds one version level as an int, with optional lower levels that toString prints recursively.
 */
package com.nokia.em.poseidon.services.cl.conf.application;

import java.util.Arrays;

public class ValueProvider {
	
	private int value;
	
	private ValueProvider[] subVersions;
	
	public ValueProvider(){
		super();
	}
	
	public ValueProvider(String value){
		// The text is trimmed first, so " 3 " gives 3; text that is not a number throws
		// NumberFormatException.
		this.value = Integer.parseInt(value.trim());
	}
	
	public int getValue() {
		return this.value;
	}
	
	public void setValue(int value) {
		this.value = value;
	}
	
	public void setSubVersions(ValueProvider[] subVersions) {
		this.subVersions = subVersions;
	}
	
	@Override
	public String toString() {
		// For example, 2 with sub-versions 1 and 4 prints "2[1, 4]".
		return this.subVersions == null ? String.valueOf(this.value) : this.value + Arrays.toString(this.subVersions);
	}
}
