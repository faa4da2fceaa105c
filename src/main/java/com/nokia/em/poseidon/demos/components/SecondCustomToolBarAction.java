/*
 * Toolbar action that, when fired, looks up the notification service in the runtime and sends it
 * one fixed high-priority message.
 */
package com.nokia.em.poseidon.demos.components;

import com.nokia.em.poseidon.PoseidonRuntime;
import com.nokia.em.poseidon.services.ui.notification.NotificationMessage;
import com.nokia.em.poseidon.services.ui.notification.NotificationService;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/**
 * A toolbar action of the demo: sends a high priority message through the
 * notification service.
 */
public class SecondCustomToolBarAction extends AbstractAction
{
    private static final long serialVersionUID = 1L;

    public SecondCustomToolBarAction()
    {
        // "Notify" becomes the action's name, which a toolbar button uses as its text.
        super("Notify");
    }

    public void actionPerformed(ActionEvent e)
    {
        // A new message object is built on every click, so each click sends a separate
        // notification.
        PoseidonRuntime.getInstance().getService(NotificationService.class).sendMessage(
            new NotificationMessage("Notification", "A message from the toolbar.",
                NotificationMessage.MessagePriority.HIGH, false, false));
    }
}
