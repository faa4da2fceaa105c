/*
 * Opens a question dialog on the application frame whose two answer buttons are Swing actions
 * built by answer. Choosing either answer opens a message dialog that shows that answer's text.
 * The same frame owns the question and both answer messages.
 */
package com.nokia.em.poseidon.demos.components.actions;

import com.nokia.em.poseidon.PoseidonRuntime;
import com.nokia.em.poseidon.gui.common.MessageDialogs;
import com.nokia.em.poseidon.services.ui.UserInterface;
import com.nokia.em.poseidon.services.ui.action.UiAction;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.JFrame;

/**
 * Opens a question dialog of the common message dialogs; the chosen answer
 * is shown in a message dialog.
 */
public class SeventhDemoAction extends UiAction
{
    private static final long serialVersionUID = 1L;

    public SeventhDemoAction()
    {
        super(SeventhDemoAction.class.getSimpleName());
        putValue(NAME, "Question");
    }

    @Override
    public void performAction(ActionEvent e)
    {
        // The frame is looked up from the user interface service on every press and is not held in
        // a field.
        final JFrame frame = PoseidonRuntime.getInstance().getService(UserInterface.class).getFrame();
        MessageDialogs.showQuestionWithActions(frame, "Question", "Which answer do you choose?", null, null,
            new Action[] { answer(frame, "Yes"), answer(frame, "No") });
    }

    /**
     * The text and frame are final so the anonymous action can capture them for use when it is
     * pressed.
     */
    private static Action answer(final JFrame frame, final String text)
    {
        return new AbstractAction(text)
        {
            private static final long serialVersionUID = 1L;

            public void actionPerformed(ActionEvent e)
            {
                MessageDialogs.showMessage(frame, text, null, null, null);
            }
        };
    }
}
