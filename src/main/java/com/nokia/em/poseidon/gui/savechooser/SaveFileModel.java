package com.nokia.em.poseidon.gui.savechooser;

import com.nokia.em.poseidon.frameworks.mvc.Model;
import com.nokia.em.poseidon.util.PreferenceStore;

import javax.swing.filechooser.FileFilter;

/**
 * What a save dialog is set up with: its title, the proposed file and
 * directory, the file filter, the check of the chosen file, and where the
 * dialog keeps its settings.
 */
public class SaveFileModel extends Model {
	/**
	 * Optional. Without a store and key, the default directory comes from the model or the user's
	 * home.
	 */
	private PreferenceStore settings;
	private String settingsKey;
	private String title;
	private String dialogId;
	/**
	 * When null, getDefaultFileName gives "".
	 */
	private String file;
	private String fileName;
	/**
	 * When set, this directory wins over the one kept under the settings key.
	 */
	private String directory;
	private FileFilter fileFilter;
	private SaveFileFilter saveFileFilter;

	public void setSettings(PreferenceStore settings) {
		this.settings = settings;
	}

	/**
	 * Same as {@link #setSettings(PreferenceStore)}.
	 */
	public void setPreferences(PreferenceStore preferences) {
		setSettings(preferences);
	}

	public PreferenceStore getSettings() {
		return settings;
	}

	public void setSettingsKey(String settingsKey) {
		this.settingsKey = settingsKey;
	}

	public String getSettingsKey() {
		return settingsKey;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getTitle() {
		return title;
	}

	/**
	 * Sets the id of the dialog, the key of its title among the localized texts.
	 */
	public void setDialogId(String dialogId) {
		this.dialogId = dialogId;
	}

	public String getDialogId() {
		return dialogId;
	}

	/**
	 * Sets the default file; when it is a directory the dialog opens in it.
	 */
	public void setFile(String file) {
		this.file = file;
	}

	public String getFile() {
		return file;
	}

	/**
	 * Sets the name proposed for the file.
	 */
	public void setFileName(String fileName) {
		this.fileName = fileName;
	}

	public String getFileName() {
		return fileName;
	}

	public void setDirectory(String directory) {
		this.directory = directory;
	}

	public String getDirectory() {
		return directory;
	}

	public void setFileFilter(FileFilter fileFilter) {
		this.fileFilter = fileFilter;
	}

	public FileFilter getFileFilter() {
		return fileFilter;
	}

	public void setSaveFileFilter(SaveFileFilter saveFileFilter) {
		this.saveFileFilter = saveFileFilter;
	}

	/**
	 * Same as {@link #setSaveFileFilter(SaveFileFilter)}.
	 */
	public void setApprover(SaveFileFilter approver) {
		setSaveFileFilter(approver);
	}

	public SaveFileFilter getSaveFileFilter() {
		return saveFileFilter;
	}

	/**
	 * @return <code>true</code> if overwriting an existing file needs the user's confirmation
	 */
	public boolean isOverwriteRequired() {
		// This model always asks for confirmation; a subclass may answer otherwise.
		return true;
	}
}
