package com.nokia.em.poseidon.gui.treeview;

import java.io.OutputStream;
import java.text.DateFormat;

import javax.swing.filechooser.FileFilter;

/**
 * Writes a tree, or a part of it, to a file.
 */
public interface CellRenderer {

	void write(OutputStream stream, AbstractTreeNode tree, String title);

	/**
	 * @return the filter of the files it writes
	 */
	FileFilter createFileFilter();

	/**
	 * @return the start of the file name, or null
	 */
	String getHeader();

	/**
	 * @return the end of the file name, or null
	 */
	String getFooter();

	/**
	 * @return the title of the save dialog
	 */
	String getLabel();

	void setDateFormat(DateFormat dateFormat);
}
