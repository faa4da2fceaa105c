/*
 * Toolbar whose action buttons get a 3-pixel margin on every side: each button is built by the
 * CommandBar superclass and only its insets are then changed.
 */
package com.nokia.em.poseidon.gui.raml;

import com.nokia.widgets.commandbar.CommandBar;

import java.awt.Insets;

import javax.swing.Action;
import javax.swing.JButton;

class MarginCommandBar
        extends CommandBar
{
    final ValidationResultsPanel panel;

    MarginCommandBar(final ValidationResultsPanel validationResultsPanel)
    {
        super();
        panel = validationResultsPanel;
    }

    @Override
    protected JButton createActionComponent(final Action action)
    {
        final JButton button = super.createActionComponent(action);
        button.setMargin(new Insets(3, 3, 3, 3));
        return button;
    }
}
