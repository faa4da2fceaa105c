/*
 * A ValueProvider whose value is forced to 0 below a threshold, and which can adopt a list of
 * Build values as its sub-versions.
 */
package com.nokia.em.poseidon.services.cl.conf.application;

import java.util.List;

public class FeatureBuild extends ValueProvider {
    
    public FeatureBuild(){
        super();
    }
    
    public FeatureBuild(String fb){
        super(fb);
    }
    
    public void setBuilds(List<Build> builds) {
    	// The list is copied into a new array, so later changes to the list do not reach the
    	// sub-versions; a null list throws.
    	ValueProvider[] vps = new ValueProvider[builds.size()];
    	super.setSubVersions(builds.toArray(vps));
    }

	@Override
	public int getValue() {
		// A raw value of 57 reads as 0, while 120 reads as 120.
		return super.getValue() < 100? 0 : super.getValue();
	}
}
