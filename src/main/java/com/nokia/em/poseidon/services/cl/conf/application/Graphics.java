/*
 * Pairs an app icon with a background image, both ImageDesc subtypes, and renders the two
 * together.
 */
package com.nokia.em.poseidon.services.cl.conf.application;

public class Graphics {
	
	private BackgroundImage backgroundImage;
	private AppIcon appIcon;
	
	/**
	 * Index 1 is printed before the icon and index 0 between the icon and the background.
	 */
	private static final String[] labels = {
		   "".intern(),
		   "".intern()
	};
	
	public BackgroundImage getBackgroundImage() {
		return backgroundImage;
	}

	public void setBackgroundImage(BackgroundImage backgroundImage) {
		this.backgroundImage = backgroundImage;
	}

	public void setAppIcon(AppIcon appIcon) {
		this.appIcon = appIcon;
	}

	public AppIcon getAppIcon() {
		return appIcon;
	}

	@Override
	public String toString() {
	   // Each image renders through ImageDesc.toString; an unset image prints as "null".
	   final StringBuffer sb = new StringBuffer(Graphics.labels[1]);
	   sb.append(this.appIcon);
	   sb.append(Graphics.labels[0]);
	   sb.append(this.backgroundImage);
	   return sb.toString();
    }
	
}
