package com.nokia.em.poseidon.gui.common;

import java.awt.Component;

import com.nokia.em.poseidon.PoseidonRuntime;
import com.nokia.em.poseidon.services.ui.UserInterface;

/**
 * Information dialogs shared by the views of an application. The active owner,
 * when it is a component, is the parent of a dialog shown without one.
 * Fetched from the object registry.
 */
public class SharedService {
    /**
     * The view currently owning the shared dialogs.
     */
    private Object activeOwner;

    public void setActiveOwner(Object owner) {
        activeOwner = owner;
    }

    /**
     * Shows an information message.
     * @param parent component over which the dialog is shown, or <code>null</code>
     * @param title bold message
     * @param message description
     */
    public void showInfo(Component parent, String title, String message) {
        if (parent == null && activeOwner instanceof Component) {
            parent = (Component) activeOwner;
        }
        if (parent == null) {
            UserInterface ui = PoseidonRuntime.getInstance().getService(UserInterface.class);
            parent = ui != null ? ui.getFrame() : null;
        }
        MessageDialogs.showMessage(parent, title, message, null, null);
    }
}
