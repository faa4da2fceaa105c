/*
 * A ValueProvider subtype with only constructors; InterfaceVersion links one instance beneath its
 * Minor.
 */
package com.nokia.em.poseidon.services.cl.conf.application;

public class Build extends ValueProvider{
	
	public Build(){
		super();
	}
	
	public Build(String value){
		super(value);
	}
}
