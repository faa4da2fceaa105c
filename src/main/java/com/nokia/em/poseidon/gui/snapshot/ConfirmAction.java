/*
 * Cancel handler for a logical element's progress dialog. While the dialog's model has not reached
 * DONE, it asks the user to confirm through the shared dialogs helper. It closes the owner and
 * disposes the dialog only after confirmation, or at once when the model is already DONE. Its
 * message keys come from a static array built by decode at class load.
 */
package com.nokia.em.poseidon.gui.snapshot;

import com.nokia.widgets.progress.models.ProgressModel;
import com.nokia.widgets.progress.views.CancelHandler;
import com.nokia.widgets.progress.views.MessageView;

/**
 * Listener class confirming the cancelation of a pending action.
 */
class ConfirmAction implements CancelHandler {

    final AbstractLogicalElement owner;
    private static final String[] strings = { decode(""), decode(""), decode("") };

    ConfirmAction(AbstractLogicalElement owner) {
        this.owner = owner;
    }

    /**
     * Core method to handle the confirmation to cancel the snapshot progress
     * step.
     */
    public void handleCancel() {
        // Once the model is DONE, the confirmation is skipped and the element is closed and
        // disposed directly.
        if (owner.dialog.getStatus().getState() != ProgressModel.DONE) {
            boolean confirmed = AbstractLogicalElement.dialogs.confirm(owner.dialog.getWindow(),
                    owner.messages.getString(strings[1]),
                    owner.messages.getString(strings[0]));
            // Declining returns at once, leaving the dialog open and the owner not closed.
            if (!confirmed) {
                return;
            }
            // The status view is swapped for a message view before closing; strings[2] is passed
            // as it is, while the other two go through the message bundle.
            owner.dialog.setStatusView(new MessageView(strings[2]));
        }
        owner.close();
        owner.dialog.dispose();
    }

    /**
     * Decodes an XOR encoded string constant.
     */
    private static String decode(String encoded) {
        // XORs each character with a mask picked by its index modulo 5, cycling through five fixed
        // values; XOR undoes itself, so the same loop serves both ways, and the result is
        // interned.
        char[] chars = encoded.toCharArray();
        for (int index = 0; index < chars.length; index++) {
            int mask;
            switch (index % 5) {
                case 0:
                    mask = 42;
                    break;
                case 1:
                    mask = 115;
                    break;
                case 2:
                    mask = 119;
                    break;
                case 3:
                    mask = 13;
                    break;
                default:
                    mask = 63;
                    break;
            }
            chars[index] = (char) (chars[index] ^ mask);
        }
        return new String(chars).intern();
    }
}
