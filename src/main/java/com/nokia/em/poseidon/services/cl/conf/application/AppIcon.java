/*
 * A marker subtype of ImageDesc that Graphics holds as its app icon; it adds no state of its own.
 */
package com.nokia.em.poseidon.services.cl.conf.application;

public class AppIcon extends ImageDesc {
	public AppIcon(){
		super();
	}
	
	public AppIcon(String icon){
		super(icon);
	}
}
