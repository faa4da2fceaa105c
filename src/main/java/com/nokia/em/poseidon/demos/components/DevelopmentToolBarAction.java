/*
 * A toolbar action labelled Tools that pops up a menu of five debugging tools. Each menu entry is
 * a ToolAction whose index picks both its label and the dialog it creates, and the menu is rebuilt
 * on every click.
 */
package com.nokia.em.poseidon.demos.components;

import com.nokia.em.poseidon.PoseidonRuntime;
import com.nokia.em.poseidon.services.ui.UserInterface;
import com.nokia.em.poseidon.util.debugging.ComponentInspectorDialog;
import com.nokia.em.poseidon.util.debugging.LayoutDebugDialog;
import com.nokia.em.poseidon.util.debugging.MnemonicInspector;
import com.nokia.em.poseidon.util.debugging.ThreadMonitorDialog;
import com.nokia.em.poseidon.util.probe.ProbeDialog;

import java.awt.Component;
import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JPopupMenu;

/**
 * The toolbar action of development runs: a menu of the debugging tools
 * (thread monitor, component inspector, layout debugger, mnemonic inspector,
 * probes); the chosen tool opens.
 */
public class DevelopmentToolBarAction extends AbstractAction
{
    private static final long serialVersionUID = 1L;

    public DevelopmentToolBarAction()
    {
        super("Tools");
    }

    public void actionPerformed(ActionEvent e)
    {
        JPopupMenu menu = createMenu();
        Object source = e.getSource();
        // When the event comes from a showing component, such as the toolbar button, the menu
        // drops just below it; otherwise it opens at the main frame's top-left corner.
        if (source instanceof Component && ((Component)source).isShowing())
            menu.show((Component)source, 0, ((Component)source).getHeight());
        else
            menu.show(frame(), 0, 0);
    }

    JPopupMenu createMenu()
    {
        JPopupMenu menu = new JPopupMenu();
        // Five is the length of NAMES; a larger bound would make the ToolAction constructor throw
        // ArrayIndexOutOfBoundsException.
        for (int tool = 0; tool < 5; tool++)
            menu.add(new ToolAction(tool));
        return menu;
    }

    private static JFrame frame()
    {
        return PoseidonRuntime.getInstance().getService(UserInterface.class).getFrame();
    }

    /** Opens one debugging tool when chosen. */
    static class ToolAction extends AbstractAction
    {
        private static final long serialVersionUID = 1L;

        private static final String[] NAMES =
            { "Thread monitor", "Component inspector", "Layout debugger", "Mnemonic inspector", "Probes" };

        private final int tool;

        ToolAction(int tool)
        {
            // tool must be 0 to 4, the indexes of NAMES.
            super(NAMES[tool]);
            this.tool = tool;
        }

        public void actionPerformed(ActionEvent e)
        {
            open().setVisible(true);
        }

        JDialog open()
        {
            // A new dialog is made on every choice. Only the thread monitor is created without the
            // main frame as its parent, and any index above 3 opens the probes.
            switch (tool)
            {
                case 0:
                    return new ThreadMonitorDialog();
                case 1:
                    return new ComponentInspectorDialog(frame());
                case 2:
                    return new LayoutDebugDialog(frame());
                case 3:
                    return new MnemonicInspector(frame());
                default:
                    return new ProbeDialog(frame());
            }
        }
    }
}
