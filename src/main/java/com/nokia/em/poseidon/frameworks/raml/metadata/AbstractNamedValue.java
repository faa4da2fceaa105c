/*
 * Base class for metadata visitors that carry a name, which stays null until set.
 */
package com.nokia.em.poseidon.frameworks.raml.metadata;

public abstract class AbstractNamedValue implements MetadataVisitor {
	protected String name = null;
	
	public String getName(){
		return name;
	}
	
	public void setName(String name){
		this.name = name;
	}

}
