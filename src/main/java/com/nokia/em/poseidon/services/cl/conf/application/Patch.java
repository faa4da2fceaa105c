/*
 * A version level that only holds a number, parsed through ValueProvider.
 */
package com.nokia.em.poseidon.services.cl.conf.application;

public class Patch extends ValueProvider{
	
	public Patch(){
		super();
	}
	
	public Patch(String value){
		super(value);
	}
}
