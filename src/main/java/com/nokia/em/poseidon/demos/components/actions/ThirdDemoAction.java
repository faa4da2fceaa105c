/*
 * Each time the action runs, it builds one new message and sends it through the notification
 * service, which is looked up at that moment.
 */
package com.nokia.em.poseidon.demos.components.actions;

import com.nokia.em.poseidon.PoseidonRuntime;
import com.nokia.em.poseidon.services.ui.action.UiAction;
import com.nokia.em.poseidon.services.ui.notification.NotificationMessage;
import com.nokia.em.poseidon.services.ui.notification.NotificationService;

import java.awt.event.ActionEvent;

/**
 * Sends a message through the notification service, which shows it by its
 * message handlers.
 */
public class ThirdDemoAction extends UiAction
{
    private static final long serialVersionUID = 1L;

    public ThirdDemoAction()
    {
        super(ThirdDemoAction.class.getSimpleName());
        putValue(NAME, "Notify");
    }

    @Override
    public void performAction(ActionEvent e)
    {
        // The message carries a title, a body text and normal priority; a fresh message object is
        // built per press, so sent messages share no state.
        PoseidonRuntime.getInstance().getService(NotificationService.class).sendMessage(
            new NotificationMessage("Notification", "A message sent through the notification service.",
                NotificationMessage.MessagePriority.NORMAL, false, true));
    }
}
