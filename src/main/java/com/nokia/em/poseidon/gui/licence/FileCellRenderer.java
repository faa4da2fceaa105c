/*
 * Renders cells of a file list through the inherited file list renderer, then adds a tooltip to
 * the cell whose value matches one stored constant. The tooltip text comes from the owning licence
 * manager dialog's message bundle. The superclass always builds the component first, and this
 * class only adds to it when the result is a JLabel.
 */
package com.nokia.em.poseidon.gui.licence;

import com.nokia.em.poseidon.gui.common.file.FileListCellRenderer;

import java.awt.Component;

import javax.swing.JLabel;
import javax.swing.JList;

class FileCellRenderer extends FileListCellRenderer
{
    /**
     * Supplies the messages bundle that is read on every render call to look up the tooltip text.
     */
    final LicenceManagerDialog manager;
    FileCellRenderer(LicenceManagerDialog dialog)
    {
        super();
    	this.manager = dialog;
    }

    @Override
    public Component getListCellRendererComponent(JList list, Object value,
        int cellIndex, boolean isSelected, boolean cellHasFocus)
    {
        Component component =
            super.getListCellRendererComponent(list, value, cellIndex,
                isSelected, cellHasFocus);
        // A component of any other type is returned as the superclass built it, with no tooltip.
        if(component instanceof JLabel)
        {
            final JLabel label = (JLabel) component;

            // The constant is the receiver of equals, so a null list value simply fails the match
            // instead of throwing.
            if(strings[1].equals(value))
                label.setToolTipText(manager.messages.getString(strings[0]));
        }
        return component;
    }

	private static final String[] strings = {
	    decode(""),
	    decode("")
	};

	// Reverses the XOR scrambling of the stored strings.
	private static String decode(String encoded)
	{
	    // Each character is XORed with one of five keys chosen by its index modulo 5, so index 7
	    // takes the case 2 key of 60. The result is interned.
	    char[] chars = encoded.toCharArray();
	    for (int i = 0; i < chars.length; i++)
	    {
	        int key;
	        switch (i % 5)
	        {
	            case 0:
	                key = 121;
	                break;
	            case 1:
	                key = 126;
	                break;
	            case 2:
	                key = 60;
	                break;
	            case 3:
	                key = 84;
	                break;
	            default:
	                key = 25;
	                break;
	        }
	        chars[i] = (char) (chars[i] ^ key);
	    }
	    return new String(chars).intern();
	}
}
