/*
 * A marker subtype of ImageDesc that Graphics holds as its background image; it adds no state.
 */
package com.nokia.em.poseidon.services.cl.conf.application;

public class BackgroundImage extends ImageDesc {
	public BackgroundImage(){
		super();
	}
	
	public BackgroundImage(String icon){
		super(icon);
	}
}
