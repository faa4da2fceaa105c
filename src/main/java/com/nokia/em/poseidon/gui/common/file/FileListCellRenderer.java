/*
 * Renders the entries of a file combo box list. A File shows its name, or its full path when it is
 * a directory with an empty name, and its absolute path as tooltip. One special marker value shows
 * a fixed icon and text, with a tooltip chosen by the selection type given through
 * setSelectionType. Any other value keeps the default rendering and has no tooltip.
 */
package com.nokia.em.poseidon.gui.common.file;

import com.nokia.em.poseidon.frameworks.i18n.MessageBundleFactory;

import java.awt.Component;
import java.io.File;

import javax.swing.BorderFactory;
import javax.swing.DefaultListCellRenderer;
import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.border.Border;

/**
 * File list cell renderer.
 *
 */
public class FileListCellRenderer extends DefaultListCellRenderer {
    private static final String SPECIAL_VALUE = decode("");
    /**
     * Defaults to file selection and only decides which tooltip the special entry shows.
     */
    protected FileComboBox.SelectionType selectionType = FileComboBox.SelectionType.FILE_SELECTION;
    /**
     * A single shared padding border is applied to every rendered cell.
     */
    private static final Border emptyBorder = BorderFactory.createEmptyBorder(4, 6, 4 , 8);
    private static final ImageIcon specialIcon = com.nokia.widgets.icons.IconFactory.getSelectionIcon();
    private static final String specialText = MessageBundleFactory.getInstance().getBundle(FileListCellRenderer.class).getString(decode(""));
    private static final String fileSelectionTooltip = MessageBundleFactory.getInstance().getBundle(FileListCellRenderer.class).getString(decode(""));
    private static final String directorySelectionTooltip = MessageBundleFactory.getInstance().getBundle(FileListCellRenderer.class).getString(decode(""));

    public void setSelectionType(FileComboBox.SelectionType selectionType) {
        this.selectionType = selectionType;
    }

    @Override
    public Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected, boolean cellHasFocus) {
        // The superclass sets the colours and the toString text, and clears any icon for values
        // that are not icons, so the special icon does not carry over to other rows that reuse
        // this component.
        Component component = super.getListCellRendererComponent(list, value, index, isSelected, cellHasFocus);
        if( component instanceof JLabel ) {
            JLabel label = (JLabel) component;
            label.setBorder(emptyBorder);
            if( value instanceof File ) {
                File file = (File) value;
                String text = file.getName() ;
                // A filesystem root has an empty name, for example new File("/"), so its path "/"
                // is shown instead.
                if( file.isDirectory() && (text == null || text.isEmpty()) ) {
                    text = file.toString();
                }
                label.setText( text );
                label.setToolTipText( file.getAbsolutePath() );
                // Returns early so the tooltip holding the file's path is kept.
                return component;
            }
            // Calling equals on the constant also handles a null value, which simply falls to the
            // else branch.
            if( SPECIAL_VALUE.equals( value ) ) {
                label.setIcon(specialIcon);
                label.setText(specialText);
                // Any selection type other than FILE_SELECTION gets the directory tooltip.
                if( selectionType.equals( FileComboBox.SelectionType.FILE_SELECTION ) ) {
                    label.setToolTipText(fileSelectionTooltip);
                }
                else {
                    label.setToolTipText(directorySelectionTooltip);
                }
            }
            else {
                // Clears the tooltip, because the reused component could otherwise still show one
                // from an earlier row.
                label.setToolTipText( null );                
            }
        }

        return component;
    }

    /**
     * Decodes a string whose characters are XOR-ed with a key repeating every five positions.
     */
    private static String decode(String encoded) {
        char[] chars = encoded.toCharArray();
        int index = 0;
        while (index < chars.length) {
            int key;
            switch (index % 5) {
            case 0:
                key = 44;
                break;
            case 1:
                key = 13;
                break;
            case 2:
                key = 28;
                break;
            case 3:
                key = 120;
                break;
            default:
                key = 108;
            }
            chars[index] = (char) (chars[index] ^ key);
            index++;
        }
        return new String(chars).intern();
    }

}
