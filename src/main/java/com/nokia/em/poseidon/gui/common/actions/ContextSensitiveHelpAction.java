/*
 * A help action bound to F1. Each time it fires, it gets the PHelp service from the
 * PoseidonRuntime singleton and runs the context-sensitive help action that the service reports.
 * If that action is null, it calls showHelp instead.
 */
package com.nokia.em.poseidon.gui.common.actions;

import com.nokia.em.poseidon.PoseidonRuntime;
import com.nokia.em.poseidon.services.help.PHelp;
import com.nokia.em.poseidon.services.ui.action.UiAction;

import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;

import javax.swing.Action;
import javax.swing.KeyStroke;

public class ContextSensitiveHelpAction extends UiAction
{

    public ContextSensitiveHelpAction()
    {
        // The class's simple name is passed to UiAction as its identifier.
        super(ContextSensitiveHelpAction.class.getSimpleName());

        // F1 with no modifiers, stored under the property key built by the static block.
        putValue(keyStrokeProperty, KeyStroke.getKeyStroke(KeyEvent.VK_F1, 0));
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void performAction(ActionEvent e)
    {
        // The service is looked up on every call, so the context action is the one current when
        // the action fires.
        PHelp phelp = PoseidonRuntime.getInstance().getService(PHelp.class);
        Action contextSensitiveHelpAction = phelp.getCurrentContextSensitiveHelpAction();
        if (contextSensitiveHelpAction != null)
        {
            contextSensitiveHelpAction.actionPerformed(e);
        } else
        {
            phelp.showHelp();
        }
    }

    private static final String keyStrokeProperty;
    static
    {
        // Built when the class loads, by XOR-ing each character with a key chosen by its position
        // modulo 5, then interning the result.
        char ac[] = "".toCharArray();
        // each character is XOR-ed with a five-value repeating key
        for (int k = 0; k < ac.length; k++)
        {
            int key;
            switch (k % 5)
            {
                case 0:
                    key = 35;
                    break;
                case 1:
                    key = 118;
                    break;
                case 2:
                    key = 45;
                    break;
                case 3:
                    key = 25;
                    break;
                default:
                    key = 101;
                    break;
            }
            ac[k] = (char) (ac[k] ^ key);
        }
        String s = (new String(ac)).intern();
        keyStrokeProperty = s;
    }
}
