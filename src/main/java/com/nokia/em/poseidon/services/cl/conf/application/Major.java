/*
 * The major level of a version: setMinors keeps the list and also passes it to ValueProvider as
 * sub-versions, so toString prints the minors after the number.
 */
package com.nokia.em.poseidon.services.cl.conf.application;

import java.util.List;

public class Major extends ValueProvider{
	
	private List<Minor> minors;
	
	public Major(){
		super();
	}
	
	public Major(String value){
		super(value);
	}
	
	public List<Minor> getMinors() {
		return this.minors;
	}
	
	public void setMinors(List<Minor> minors) {
		this.minors = minors;
		ValueProvider[] vps = new ValueProvider[minors.size()];
		super.setSubVersions(minors.toArray(vps));
	}
}
