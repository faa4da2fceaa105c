/*
 * A Swing action labelled Message; each use shows a fixed message dialog over the main frame of
 * the running UserInterface service.
 */
package com.nokia.em.poseidon.demos.components;

import com.nokia.em.poseidon.PoseidonRuntime;
import com.nokia.em.poseidon.gui.common.MessageDialogs;
import com.nokia.em.poseidon.services.ui.UserInterface;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/**
 * A toolbar action of the demo: shows a message dialog.
 */
public class CustomToolBarAction extends AbstractAction
{
    private static final long serialVersionUID = 1L;

    public CustomToolBarAction()
    {
        // The name becomes the toolbar button's text.
        super("Message");
    }

    public void actionPerformed(ActionEvent e)
    {
        MessageDialogs.showMessage(PoseidonRuntime.getInstance().getService(UserInterface.class).getFrame(),
            "Message", "A message from the toolbar.", null, null);
    }
}
