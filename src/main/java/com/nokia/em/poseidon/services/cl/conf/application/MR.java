/*
 * A version level that only holds a number, parsed through ValueProvider.
 */
package com.nokia.em.poseidon.services.cl.conf.application;

public class MR extends ValueProvider{
	
	public MR(){
		super();
	}
	
	public MR(String value){
		super(value);
	}
}
