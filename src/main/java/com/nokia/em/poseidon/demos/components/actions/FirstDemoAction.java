package com.nokia.em.poseidon.demos.components.actions;

import com.nokia.em.poseidon.PoseidonRuntime;
import com.nokia.em.poseidon.services.help.PHelp;
import com.nokia.em.poseidon.services.ui.action.UiAction;

import java.awt.event.ActionEvent;

import javax.swing.Action;

/**
 * Opens the help: the context sensitive help of the focused part if it has
 * one, else the help window.
 */
public class FirstDemoAction extends UiAction
{
    private static final long serialVersionUID = 1L;

    public FirstDemoAction()
    {
        super(FirstDemoAction.class.getSimpleName());
        putValue(NAME, "Help");
    }

    @Override
    public void performAction(ActionEvent e)
    {
        PHelp help = PoseidonRuntime.getInstance().getService(PHelp.class);
        // The focused part's context help comes first and gets the same event; the help window
        // opens only when there is none.
        Action contextHelp = help.getCurrentContextSensitiveHelpAction();
        if (contextHelp != null)
            contextHelp.actionPerformed(e);
        else
            help.showHelp();
    }
}
