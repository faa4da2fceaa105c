/*
 * Clears the tooltip of the chooser's file-name field when a property change with one specific
 * name arrives, and ignores all other events.
 */
package com.nokia.em.poseidon.gui.common.file;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

/**
 * ToolTipResetListener clears the file name textfield tooltip when the
 * listened chooser property changes
 * 
 */
class ToolTipResetListener implements PropertyChangeListener{
    private static final String propertyName = decode("");
    /**
     * Read directly for its fileNameField, which must therefore be visible within this package.
     */
    final BaseFileChooser chooser;
    
    ToolTipResetListener(BaseFileChooser chooser){
        this.chooser = chooser;
    }

    /**
     * Decodes an XOR-obfuscated string constant.
     */
    private static String decode(String s) {
        char[] chars = s.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 36;
                    break;
                case 1:
                    key = 117;
                    break;
                case 2:
                    key = 47;
                    break;
                case 3:
                    key = 55;
                    break;
                default:
                    key = 35;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }
    
    @Override
    public void propertyChange(PropertyChangeEvent propertychangeevent) {
        // The null check covers events that arrive before the field exists; passing null to
        // setToolTipText removes the tooltip and unregisters the field from Swing's tooltip
        // manager.
        if(propertyName.equals(propertychangeevent.getPropertyName()) && chooser.fileNameField!=null)
            chooser.fileNameField.setToolTipText(null);
    }

}
