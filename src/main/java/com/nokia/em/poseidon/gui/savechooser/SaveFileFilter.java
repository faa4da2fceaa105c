package com.nokia.em.poseidon.gui.savechooser;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

/**
 * Checks a file chosen for saving before the save dialog accepts it. A
 * subclass refuses a file by returning <code>false</code> from
 * {@link #approveSelection(File)}, leaving the header and the text of the error
 * to show in the message map.
 */
public class SaveFileFilter {
	/**
	 * Error messages of the last check, by their keys.
	 */
	protected final Map<String, Object> messageMap = new HashMap<String, Object>();

	/**
	 * Tells whether the file may be saved; this one accepts every file.
	 * @param selectedFile the chosen file
	 * @return <code>true</code> if the file is accepted
	 */
	public boolean approveSelection(File selectedFile) {
		// Subclasses override this; when they refuse a file they put the header and text of the
		// error in messageMap.
		return true;
	}

	/**
	 * Checks the file, forgetting the messages of the previous check.
	 * @param file the chosen file
	 * @return <code>true</code> if the file is accepted
	 */
	public boolean validate(File file) {
		// Cleared first, so messages of an earlier refusal are not shown for this file.
		messageMap.clear();
		return approveSelection(file);
	}

	/**
	 * @return the error messages of the last check
	 */
	public Map<String, Object> getErrorMessages() {
		// The live map is returned, so the next validate empties it.
		return messageMap;
	}
}
