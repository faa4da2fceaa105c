/*
 * Opens a non-modal login dialog over the application frame, with a fresh authentication handler
 * and a fresh dialog for each press. showLogin is static, so other code can open the same dialog
 * with its own owner and its own anchor component.
 */
package com.nokia.em.poseidon.demos.components.actions;

import com.nokia.em.poseidon.PoseidonRuntime;
import com.nokia.em.poseidon.gui.userauthentication.UserAuthenticationDialog;
import com.nokia.em.poseidon.gui.userauthentication.UserAuthenticationHandler;
import com.nokia.em.poseidon.services.ui.UserInterface;
import com.nokia.em.poseidon.services.ui.action.UiAction;

import java.awt.Component;
import java.awt.Frame;
import java.awt.event.ActionEvent;

import javax.swing.JFrame;

/**
 * Opens the login dialog; the demo's authentication listener answers it.
 */
public class SixthDemoAction extends UiAction
{
    private static final long serialVersionUID = 1L;

    public SixthDemoAction()
    {
        super(SixthDemoAction.class.getSimpleName());
        putValue(NAME, "Log in");
    }

    @Override
    public void performAction(ActionEvent e)
    {
        // The frame serves both as the dialog's owner and as the component the dialog is placed
        // over.
        JFrame frame = PoseidonRuntime.getInstance().getService(UserInterface.class).getFrame();
        showLogin(frame, frame);
    }

    /**
     * Opens the login dialog, owned by the frame and placed over the component.
     */
    public static void showLogin(Frame owner, Component near)
    {
        UserAuthenticationHandler handler = new UserAuthenticationHandler();
        UserAuthenticationDialog dialog = new UserAuthenticationDialog(handler, owner, false);
        // Handler and dialog refer to each other: the dialog is built with the handler, then the
        // handler gets the dialog as its model, so this call must come after the dialog's
        // construction.
        handler.setModel(dialog);
        // The location is set before showing, so the dialog appears at its final position.
        dialog.setLocationRelativeTo(near);
        dialog.setVisible(true);
    }
}
