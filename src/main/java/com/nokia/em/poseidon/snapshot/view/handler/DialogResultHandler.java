/*
 * Shows the error dialog through SwingUtilities.invokeLater, so the save can report failures from
 * any thread and performAction returns before the dialog appears. The dialog title is the
 * localized text stored under the error type's enum name, the detail is the message, and the
 * parent is the chooser's parent component, looked up when the dialog is built.
 */
package com.nokia.em.poseidon.snapshot.view.handler;

import com.nokia.em.poseidon.frameworks.i18n.LocaleNode;
import com.nokia.em.poseidon.frameworks.i18n.MessageBundleFactory;
import com.nokia.em.poseidon.gui.common.MessageDialogs;
import com.nokia.em.poseidon.gui.snapshot.SnapshotSaveChooser;
import com.nokia.em.poseidon.gui.snapshot.error.SnapshotErrorType;

import javax.swing.SwingUtilities;

/**
 * Shows the failure of an interactive snapshot save in a problem dialog.
 */
public class DialogResultHandler implements SnapshotActionHandler {

    private final SnapshotSaveChooser chooser;

    /**
     * Keys in this bundle are SnapshotErrorType constant names, so each new error type needs an
     * entry here.
     */
    private final LocaleNode messages = MessageBundleFactory.getInstance().getBundle(getClass());

    public DialogResultHandler(SnapshotSaveChooser chooser) {
        this.chooser = chooser;
    }

    @Override
    public void performAction(SnapshotErrorType error) {
        // The short form passes a null message, so the dialog shows only the localized title text.
        performAction(error, null);
    }

    @Override
    public void performAction(final SnapshotErrorType error, final String message) {
        // Dialogs are Swing components and must be created on the event dispatch thread.
        SwingUtilities.invokeLater(new Runnable() {
            @Override
            public void run() {
                MessageDialogs.showProblem(chooser.getParentComponent(), messages.getString(error.name()),
                        message, null, null);
            }
        });
    }
}
