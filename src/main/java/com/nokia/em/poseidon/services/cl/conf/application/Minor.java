/*
 * The minor level of a version: setBuilds hands the builds to ValueProvider as sub-versions
 * without keeping the list itself.
 */
package com.nokia.em.poseidon.services.cl.conf.application;

import java.util.List;

public class Minor extends ValueProvider{
	
	public Minor(){
		super();
	}
	
	public Minor(String value){
		super(value);
	}
	
	public void setBuilds(List<Build> builds) {
		ValueProvider[] vps = new ValueProvider[builds.size()];
		super.setSubVersions(builds.toArray(vps));
	}
}
