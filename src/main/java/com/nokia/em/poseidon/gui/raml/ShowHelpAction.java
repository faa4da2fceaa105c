/*
 * Action that asks the panel's controller to show help for a fixed key. The key is built once when
 * the class loads, and the panel enables the action only while there are ERROR results.
 */
package com.nokia.em.poseidon.gui.raml;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

class ShowHelpAction
    extends AbstractAction
{
    final ValidationResultsPanel panel;

    ShowHelpAction(final ValidationResultsPanel validationResultsPanel)
    {
        super();
        this.panel = validationResultsPanel;
    }

    @Override
    public void actionPerformed(final ActionEvent e)
    {
        ((AbstractLogicalElement)panel.getController()).showHelp(helpKey);
    }

    /**
     * helpKey is computed by XORing each character of the literal with 59, 58, 81, 89 or 57,
     * chosen by the character's index modulo 5, and interning the result.
     */
    static
    {
        char[] value;
        int i = 0;
        value = ("").toCharArray();
        for ( int i1 = i; i1 < value.length; i1++ )
        {
            switch ( i1 % 5 )
            {
                case 0:
                    value[i1] = (char) (value[i1] ^ 59);
                    break;
                case 1:
                    value[i1] = (char) (value[i1] ^ 58);
                    break;
                case 2:
                    value[i1] = (char) (value[i1] ^ 81);
                    break;
                case 3:
                    value[i1] = (char) (value[i1] ^ 89);
                    break;
                default:
                    value[i1] = (char) (value[i1] ^ 57);

            }
        }

        helpKey = new String(value).intern();
    }

    /**
     * Declared after the static block: Java lets the block assign it because the forward reference
     * is only the target of an assignment.
     */
    private static final String helpKey;
}
