/*
 * Stand-in for the outside widget library's file chooser UI base
 * (com.nokia.laf), which no registry serves: the Metal file chooser UI,
 * whose createList/createDetailsView subclasses may wrap.
 */
package com.nokia.laf;

import javax.swing.JFileChooser;
import javax.swing.plaf.metal.MetalFileChooserUI;

public class FileChooserUIBase extends MetalFileChooserUI {

	public FileChooserUIBase(JFileChooser fileChooser) {
		super(fileChooser);
	}
}
