package com.nokia.em.poseidon.gui.common.file;

import com.nokia.em.poseidon.util.PreferenceStore;

import java.io.File;

import javax.swing.JComboBox;
import javax.swing.JFileChooser;

/**
 * A combo box of recently used files. Its placeholder entry opens a file
 * chooser; the chosen file is added to the list and selected.
 */
public class FileComboBox extends JComboBox {
    /**
     * What the chooser of the combo box selects.
     */
    public enum SelectionType {
        FILE_SELECTION, DIRECTORY_SELECTION
    }

    /**
     * How many recent files the list holds.
     */
    private static final int RECENT_FILES = 5;
    /**
     * Sets the chooser mode on each open and is passed on to the renderer.
     */
    private SelectionType selectionType = SelectionType.FILE_SELECTION;
    private JFileChooser fileChooser;

    /**
     * @param storeKey key of the recent files in the preference store
     */
    public FileComboBox(String storeKey) {
        super(new RecentFileComboBoxModel(PreferenceStore.getInstance(), storeKey, RECENT_FILES));
        setRenderer(new FileListCellRenderer());
    }

    public void setSelectionType(SelectionType type) {
        selectionType = type;
        // A renderer of another kind is not told the type.
        if (getRenderer() instanceof FileListCellRenderer) {
            ((FileListCellRenderer) getRenderer()).setSelectionType(type);
        }
    }

    public SelectionType getSelectionType() {
        return selectionType;
    }

    public void setFileChooser(JFileChooser chooser) {
        fileChooser = chooser;
    }

    public JFileChooser getFileChooser() {
        if (fileChooser == null) {
            // Created on first use and kept for later choices.
            fileChooser = new BaseFileChooser();
        }
        return fileChooser;
    }

    @Override
    public void setSelectedItem(Object item) {
        // The separator cannot be selected; the selection stays as it was.
        if (RecentFileComboBoxModel.SEPARATOR.equals(item)) {
            return;
        }
        // The placeholder opens the chooser. A chosen file joins the recent list and is selected;
        // a cancel leaves the selection as it was.
        if (RecentFileComboBoxModel.PLACEHOLDER_LABEL.equals(item)) {
            File file = chooseFile();
            if (file != null) {
                ((RecentFileComboBoxModel) getModel()).addElement(file);
                super.setSelectedItem(file);
            }
            return;
        }
        super.setSelectedItem(item);
    }

    /**
     * Lets the user choose a file or a directory.
     * @return the chosen one, or <code>null</code>
     */
    private File chooseFile() {
        JFileChooser chooser = getFileChooser();
        // Set on every open, so a changed selection type also applies to a chooser made earlier.
        chooser.setFileSelectionMode(selectionType == SelectionType.FILE_SELECTION
                ? JFileChooser.FILES_ONLY : JFileChooser.DIRECTORIES_ONLY);
        if (chooser.showOpenDialog(this) == JFileChooser.APPROVE_OPTION) {
            return chooser.getSelectedFile();
        }
        return null;
    }
}
