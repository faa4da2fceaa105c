/*
 * Makes the panel re-lay out and repaint its table after each left click on the table header, by
 * calling refreshLayout; clicks with other buttons do nothing.
 */
package com.nokia.em.poseidon.gui.raml;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.SwingUtilities;

class HeaderClickListener
    extends MouseAdapter
{
    final ValidationResultsPanel panel;

    HeaderClickListener(final ValidationResultsPanel validationResultsPanel)
    {
        super();
        this.panel = validationResultsPanel;
    }

    @Override
    public void mouseClicked(MouseEvent me)
    {
        if (SwingUtilities.isLeftMouseButton(me))
        {
            panel.refreshLayout();
        }
    }
}
