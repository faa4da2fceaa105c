package com.nokia.em.poseidon.gui.savechooser;

import java.awt.Component;

/**
 * Creates the controllers of save dialogs.
 */
public final class SaveChooserFactory {

	private SaveChooserFactory() {
	}

	/**
	 * Creates a controller with an empty model, whose dialog is shown over the given component.
	 * @param parent component over which the dialog is shown, or <code>null</code> for the main window
	 * @return the controller
	 */
	public static SaveChooserModel create(Component parent) {
		SaveChooserModel chooserModel = new SaveChooserModel();
		// Only this factory method sets a parent; a null parent puts the dialog over the main
		// window.
		chooserModel.setParent(parent);
		return chooserModel;
	}

	/**
	 * Creates a controller of the given model, whose dialog is shown over the main window.
	 * @param model the model
	 * @return the controller
	 */
	public static SaveChooserModel create(SaveFileModel model) {
		// The given model is used as it is, and no parent is set.
		return new SaveChooserModel(model);
	}
}
