package com.nokia.em.poseidon.gui.common;

import java.awt.Component;
import java.awt.Cursor;
import java.awt.Window;

import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

/**
 * Confirmation dialogs and wait-state handling shared by the dialogs of an
 * application. Fetched from the object registry.
 */
public class DialogHelper {

    /**
     * Asks a yes/no question.
     * @param parent component over which the dialog is shown
     * @param title dialog title
     * @param question the question
     * @return <code>true</code> if the user answered yes
     */
    public boolean confirm(Component parent, String title, String question) {
        // Closing the dialog counts as no, so only an explicit yes gives true.
        return JOptionPane.showConfirmDialog(parent, question, title,
                JOptionPane.YES_NO_OPTION, JOptionPane.QUESTION_MESSAGE) == JOptionPane.YES_OPTION;
    }

    /**
     * Ends the wait state of a component: its cursor and its window's cursor
     * are set back to the default one.
     * @param component the component
     */
    public void resetWaitState(Component component) {
        // component must not be null.
        component.setCursor(Cursor.getDefaultCursor());
        Window window = SwingUtilities.getWindowAncestor(component);
        // A component not yet in a window has no ancestor; only its own cursor is reset.
        if (window != null) {
            window.setCursor(Cursor.getDefaultCursor());
        }
    }
}
