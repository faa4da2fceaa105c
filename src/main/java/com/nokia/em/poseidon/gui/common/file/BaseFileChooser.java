package com.nokia.em.poseidon.gui.common.file;

import com.nokia.em.poseidon.util.PreferenceStore;
import com.nokia.widgets.balloon.BalloonTip;

import java.awt.AWTEvent;
import java.awt.Component;
import java.awt.Container;
import java.awt.EventQueue;
import java.awt.event.MouseEvent;
import java.io.File;

import javax.swing.JFileChooser;
import javax.swing.JTextField;
import javax.swing.filechooser.FileSystemView;

/**
 * The base of the application's file choosers. It remembers the directory of
 * the last approved selection under a settings key, can refuse the approval
 * of a file by a double click (quick selection), and keeps the error balloon
 * shown at the file name field.
 */
public class BaseFileChooser extends JFileChooser {
    /**
     * The file name field of the chooser's look and feel, if it has one.
     */
    JTextField fileNameField;
    /**
     * The component the error balloon points at.
     */
    protected Component owner;
    /**
     * The error balloon currently shown, if any.
     */
    protected BalloonTip errorBalloon;
    /**
     * Key of the last approved directory in the preference store.
     */
    private String settingsKey;
    /**
     * Tells whether a double click on a file approves it.
     */
    private boolean quickSelection = true;

    public BaseFileChooser() {
        super();
        // Every constructor ends in init, so each chooser gets the tool tip reset listener.
        init();
    }

    public BaseFileChooser(String currentDirectoryPath) {
        super(currentDirectoryPath);
        init();
    }

    public BaseFileChooser(File currentDirectory) {
        super(currentDirectory);
        init();
    }

    public BaseFileChooser(FileSystemView fsv) {
        super(fsv);
        init();
    }

    public BaseFileChooser(File currentDirectory, FileSystemView fsv) {
        super(currentDirectory, fsv);
        init();
    }

    public BaseFileChooser(String currentDirectoryPath, FileSystemView fsv) {
        super(currentDirectoryPath, fsv);
        init();
    }

    private void init() {
        addPropertyChangeListener(new ToolTipResetListener(this));
    }

    @Override
    public void updateUI() {
        // updateUI runs on every look and feel change, which rebuilds the children, so the name
        // field is looked up again. It first runs inside the super constructor; these fields have
        // no initialiser, so the values set there stay.
        super.updateUI();
        fileNameField = findTextField(this);
        // Without a name field the balloon points at the chooser itself.
        owner = fileNameField != null ? fileNameField : this;
    }

    /**
     * Depth-first; returns the first text field met, or null.
     */
    private static JTextField findTextField(Container container) {
        for (Component component : container.getComponents()) {
            if (component instanceof JTextField) {
                return (JTextField) component;
            }
            if (component instanceof Container) {
                JTextField field = findTextField((Container) component);
                if (field != null) {
                    return field;
                }
            }
        }
        return null;
    }

    /**
     * Sets the key under which the directory of the approved selection is
     * remembered, and moves to the directory remembered under it.
     * @param key settings key
     */
    public void setSettingsKey(String key) {
        settingsKey = key;
        // A null key turns remembering off. A remembered path that is no longer a directory is
        // ignored and the current directory stays.
        if (key != null) {
            String directory = PreferenceStore.getInstance().get(key, null);
            if (directory != null && new File(directory).isDirectory()) {
                setCurrentDirectory(new File(directory));
            }
        }
    }

    /**
     * Sets whether a double click on a file approves it.
     * @param use <code>true</code> to approve on a double click
     */
    public void setUseQuickSelection(boolean use) {
        quickSelection = use;
    }

    @Override
    public void approveSelection() {
        AWTEvent event = EventQueue.getCurrentEvent();
        // With quick selection off, an approval caused by a click count above one is refused. The
        // approve button and keys still approve.
        if (!quickSelection && event instanceof MouseEvent
                && ((MouseEvent) event).getClickCount() > 1) {
            return;
        }
        // onApprove runs before the super call, which ends the dialog.
        onApprove();
        super.approveSelection();
    }

    /**
     * Called when the selection is approved: remembers its directory.
     */
    protected void onApprove() {
        hideErrorBalloon();
        // The current directory is remembered, not the selected file's parent.
        if (settingsKey != null && getCurrentDirectory() != null) {
            PreferenceStore.getInstance().put(settingsKey, getCurrentDirectory().getAbsolutePath());
        }
    }

    /**
     * Hides the error balloon if one is shown.
     */
    public void hideErrorBalloon() {
        // Set to null after dispose, so a second call does nothing.
        if (errorBalloon != null) {
            errorBalloon.dispose();
            errorBalloon = null;
        }
    }
}
