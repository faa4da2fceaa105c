package com.nokia.em.poseidon.gui.snapshot;

import com.nokia.em.poseidon.frameworks.i18n.LocaleNode;
import com.nokia.em.poseidon.frameworks.i18n.MessageBundleFactory;
import com.nokia.em.poseidon.gui.common.DialogHelper;
import com.nokia.widgets.progress.ProgressWindow;

import javax.swing.SwingUtilities;

/**
 * Base of the progress window of a snapshot save: cancelling from the window
 * asks for confirmation and then closes the element.
 */
public abstract class AbstractLogicalElement {

    /**
     * Shared by every element and created once with the class.
     */
    static DialogHelper dialogs = new DialogHelper();

    protected ProgressWindow dialog;

    protected LocaleNode messages;

    protected AbstractLogicalElement() {
        // The bundle is looked up by the runtime class, so each subclass gets its own texts.
        messages = MessageBundleFactory.getInstance().getBundle(getClass());
    }

    /**
     * Lets the cancel of the progress window go through a confirmation.
     */
    protected void installCancelHandler() {
        // dialog must be set before this call. ConfirmAction gets this element so it can close it
        // after the user confirms.
        dialog.setCancelHandler(new ConfirmAction(this));
    }

    /**
     * Widens the progress window once it is laid out.
     */
    protected void widenWindow() {
        // invokeLater queues the task behind the pending events on the event thread, so it runs
        // after the window is laid out.
        SwingUtilities.invokeLater(new MinWidthTask(this));
    }

    /**
     * Stops the work the window shows.
     */
    public abstract void close();
}
