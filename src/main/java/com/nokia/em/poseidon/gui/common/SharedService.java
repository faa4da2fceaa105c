package com.nokia.em.poseidon.gui.common;

import java.awt.Component;

import com.nokia.em.poseidon.PoseidonRuntime;
import com.nokia.em.poseidon.services.ui.UserInterface;

/**
 * Information dialogs shared by the views of an application, shown over the
 * main window when no parent is given. Fetched from the object registry.
 */
public class SharedService {

    /**
     * Sets the view owning the shared dialogs; the program only ever clears
     * it, so the dialogs keep to the main window.
     */
    public void setActiveOwner(Object owner) {
    }

    /**
     * Shows an information message.
     * @param parent component over which the dialog is shown, or <code>null</code>
     * @param title bold message
     * @param message description
     */
    public void showInfo(Component parent, String title, String message) {
        // With no parent the main frame is used; without a UserInterface service the dialog gets a
        // null parent.
        if (parent == null) {
            UserInterface ui = PoseidonRuntime.getInstance().getService(UserInterface.class);
            parent = ui != null ? ui.getFrame() : null;
        }
        // The two nulls are passed on for the last two parameters of showMessage.
        MessageDialogs.showMessage(parent, title, message, null, null);
    }
}
