/*
 * Exports a tree selection either to a user-chosen file or to a print sink. For a file export, the
 * writer's header, footer and label are first stored in SaveDialogHelper's static settings,
 * because chooseSaveFile reads them to suggest a name and a title. The writer then receives the
 * opened stream.
 */
package com.nokia.em.poseidon.gui.treeview;

import java.awt.Component;
import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;

import org.apache.log4j.Logger;

public class TreeViewExporter implements Exporter{
	/**
	 * Per-instance log4j logger named after the runtime class.
	 */
	Logger log = Logger.getLogger(getClass());
	private static final String errorMessage = decode("");
	
	/**
	 * Export a given node.
	 */
	@Override
	public void export(CellRenderer writer, Component parent, AbstractTreeNode selection, String sessionDir, String title) {
		// With no writer supplied, the writer from WriterFactory.create(0) is used.
		if (writer == null) 
		{
		    writer = WriterFactory.create(0);
		}
		
		SaveDialogHelper.setFileFilter(writer.createFileFilter());
        // These settings must be stored before chooseSaveFile runs; with TreeViewWriter, the null
        // header leads to a time-stamped name, and its footer becomes the suffix.
        SaveDialogHelper.setFilePrefix(writer.getHeader());
        SaveDialogHelper.setFileSuffix(writer.getFooter());
        SaveDialogHelper.setDialogTitle(writer.getLabel());
        
        File file = SaveDialogHelper.chooseSaveFile(parent, sessionDir, title);
        // A null result from the dialog ends the export without writing anything.
        if(file == null)
        {
            return;
        }
        OutputStream s = null;
        // If the file cannot be opened, the error is logged and nothing is written.
        try {
            s = new FileOutputStream(file);
        } catch (Exception e) {
            log.error(errorMessage, e);
            return;
        }
        // The writer owns the stream from here; TreeViewWriter closes it when it finishes.
        writer.write(s, selection, sessionDir);
	}
	
	/**
	 * Export a given node.
	 */
	@Override
	public void exportNode(CellEditor printer, AbstractTreeNode selection, String title){
		
		if (printer == null)
		{
			// With no printer, the selection goes to the default sink, and the method returns
			// unless AbstractTreeNode.debugMode is set.
			ExportSinkFactory.create(0).print(selection, title);
    		if (!AbstractTreeNode.debugMode)
    		{
    			return;
    		}
		}
        
        printer.print(selection, title);
	}

	/**
	 * Decodes a string constant.
	 */
	private static String decode(String value)
	{
		char[] chars = value.toCharArray();
		for (int i = 0; i < chars.length; i++)
		{
			int mask;
			switch (i % 5)
			{
				case 0:
					mask = 70;
					break;
				case 1:
					mask = 49;
					break;
				case 2:
					mask = 126;
					break;
				case 3:
					mask = 118;
					break;
				default:
					mask = 87;
					break;
			}
			chars[i] = (char) (chars[i] ^ mask);
		}
		return new String(chars).intern();
	}
}
