package com.nokia.em.poseidon.gui.savechooser;

import com.nokia.em.poseidon.frameworks.mvc.Controller;
import com.nokia.em.poseidon.frameworks.mvc.ModelEvent;
import com.nokia.em.poseidon.util.PreferenceStore;
import com.nokia.em.poseidon.util.file.FileUtils2;

import java.awt.Component;
import java.io.File;

import javax.swing.filechooser.FileFilter;

/**
 * The controller of a save dialog. It shows the dialog (a {@link SaveFileChooser}
 * unless another one is set) set up from its {@link SaveFileModel}, and gives
 * the chosen file once the file passed the checks: a file that exists, is
 * hidden or cannot be written, or a missing folder, is refused with a notice
 * and the dialog is shown again.
 */
public class SaveChooserModel extends Controller {
	/**
	 * Control flag; the save chooser code takes alternative branches while it is set.
	 */
	public static boolean sharedFlag = false;
	/**
	 * The dialog of this controller.
	 */
	protected ModelEvent dialog;
	/**
	 * Component over which the dialog is shown.
	 */
	private Component parent;
	/**
	 * The file chosen the last time the dialog was shown.
	 */
	private File selectedFile;

	public SaveChooserModel() {
		this(new SaveFileModel());
	}

	public SaveChooserModel(SaveFileModel model) {
		setModel(model);
	}

	void setParent(Component parent) {
		this.parent = parent;
	}

	@Override
	public SaveFileModel getModel() {
		// Both constructors set a SaveFileModel, which this cast relies on.
		return (SaveFileModel) super.getModel();
	}

	/**
	 * Same as {@link #getModel()}.
	 */
	public SaveFileModel getFileModel() {
		return getModel();
	}

	/**
	 * Same as {@link #getModel()}.
	 */
	public SaveFileModel getSaveFileModel() {
		return getModel();
	}

	/**
	 * Sets the dialog of this controller.
	 * @param dialog the dialog
	 */
	public void setDialog(ModelEvent dialog) {
		// Registered as the view and given this controller, so dialog and controller refer to each
		// other.
		this.dialog = dialog;
		setView(dialog);
		dialog.setController(this);
	}

	public ModelEvent getDialog() {
		return dialog;
	}

	/**
	 * Returns the dialog, creating a {@link SaveFileChooser} if none is set.
	 * @return the dialog
	 */
	public ModelEvent getChooser() {
		if (dialog == null) {
			// Created on first use with the parent set at that time; a later setParent does not
			// reach this dialog.
			setDialog(new SaveFileChooser(this, parent));
		}
		return dialog;
	}

	/**
	 * Shows the dialog and waits until the user chose a file that passed the
	 * checks, or cancelled; or hides it.
	 * @param visible <code>true</code> to show the dialog
	 */
	public void setDialogVisible(boolean visible) {
		ModelEvent view = getChooser();
		// Hiding leaves selectedFile as it was.
		if (!visible) {
			view.setVisible(false);
			return;
		}
		// Cleared first, so a cancel leaves null instead of the file of an earlier showing.
		selectedFile = null;
		if (view instanceof SaveFileChooser) {
			selectedFile = choose((SaveFileChooser) view);
		} else {
			// Another kind of dialog is only shown, and selectedFile stays null.
			view.setVisible(true);
		}
	}

	/**
	 * Same as {@link #setDialogVisible(boolean)}.
	 */
	public void showDialog(boolean visible) {
		setDialogVisible(visible);
	}

	/**
	 * Same as {@link #setDialogVisible(boolean)}.
	 */
	public void setShown(boolean shown) {
		setDialogVisible(shown);
	}

	/**
	 * @return the file chosen the last time the dialog was shown, or <code>null</code>
	 */
	public File getSelectedFile() {
		return selectedFile;
	}

	/**
	 * Same as {@link #getSelectedFile()}.
	 */
	public File getChosenFile() {
		return getSelectedFile();
	}

	private File choose(SaveFileChooser chooser) {
		chooser.showChooser();
		// A refused file goes round again. The loop ends with a file that passed every check, or
		// with null once approval is no longer given.
		while (chooser.isSaveApproved()) {
			// The chooser's dialog is disposed on each round and once more on the way out.
			if (chooser.dialog != null) {
				chooser.dialog.dispose();
			}
			File file = chooser.getSelectedFile();
			// The checks run in order, status then disk space; && stops at the first refusal, so
			// space is only checked for a file whose status passed.
			if (file != null && chooser.checkFileStatus(file, statusOf(file))
					&& chooser.hasEnoughDiskSpace(file)) {
				return file;
			}
		}
		if (chooser.dialog != null) {
			chooser.dialog.dispose();
		}
		return null;
	}

	/**
	 * Tells in what state a file chosen for saving is.
	 */
	private static FileUtils2.FileStatus statusOf(File file) {
		// Hidden is tested before writability, so a hidden file is HIDDEN even when it is
		// writable.
		if (file.exists()) {
			if (file.isHidden()) {
				return FileUtils2.FileStatus.HIDDEN;
			}
			return file.canWrite() ? FileUtils2.FileStatus.EXISTS : FileUtils2.FileStatus.CANNOT_WRITE;
		}
		// Made absolute first: a bare name such as "a.txt" has no parent, but its absolute form
		// has the working directory.
		File folder = file.getAbsoluteFile().getParentFile();
		// A null parent, or one that is not a directory, means the file cannot be created there.
		if (folder == null || !folder.isDirectory()) {
			return FileUtils2.FileStatus.PATH_NOT_EXISTS;
		}
		// A new file needs write access to its folder, not to itself.
		return folder.canWrite() ? FileUtils2.FileStatus.WRITABLE : FileUtils2.FileStatus.CANNOT_WRITE;
	}

	/**
	 * @return where the dialog keeps its settings
	 */
	public Settings getSettings() {
		// A new object on each call; it reads the model every time and caches nothing.
		return new Settings();
	}

	/**
	 * @return the default file; a directory to open the dialog in, or ""
	 */
	public String getDefaultFileName() {
		String file = getModel().getFile();
		// A null file becomes "".
		return file != null ? file : "";
	}

	public String getDialogTitle() {
		return getModel().getTitle();
	}

	public String getDialogTitleKey() {
		return getModel().getDialogId();
	}

	public String getSelectedFileName() {
		return getModel().getFileName();
	}

	public FileFilter getFileFilter() {
		return getModel().getFileFilter();
	}

	public boolean isOverwriteRequired() {
		return getModel().isOverwriteRequired();
	}

	public SaveFileFilter getValidator() {
		return getModel().getSaveFileFilter();
	}

	/**
	 * The settings of the dialog: its key and the directory it opens in.
	 */
	public class Settings {

		public String getKey() {
			return getModel().getSettingsKey();
		}

		/**
		 * @return the directory of the model, else the one kept under the key,
		 * else the user's home directory
		 */
		public String getDefaultDirectory() {
			String directory = getModel().getDirectory();
			PreferenceStore store = getModel().getSettings();
			// The store is only asked when the model has no directory and both the store and the
			// key exist.
			if (directory == null && store != null && getKey() != null) {
				directory = store.get(getKey(), null);
			}
			// The last fallback; null comes back only when user.home is not set.
			return directory != null ? directory : System.getProperty("user.home");
		}
	}
}
