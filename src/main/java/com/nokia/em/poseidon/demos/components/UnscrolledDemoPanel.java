/*
 * Shows a start button and builds the transfer panel only when that button is clicked. On success
 * it replaces the whole page with a toolbar of the panel's four actions above the panel itself. If
 * building fails, the error is logged and shown under the button, and the page stays as it was so
 * the user can try again.
 */
package com.nokia.em.poseidon.demos.components;

import com.nokia.em.poseidon.PoseidonRuntime;
import com.nokia.em.poseidon.demos.transfer.TransferPanel;
import com.nokia.em.poseidon.services.ui.UserInterface;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.Action;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JToolBar;

import net.miginfocom.swing.MigLayout;

import org.apache.log4j.Logger;

/**
 * Demo page of the transfer demo, shown without a scroll pane: the
 * TransferPanel sizes its split panes from the main window. It is built when
 * the user asks for it, with a bar of its four panel actions (HTTP server and
 * client, FTP server and client).
 */
public class UnscrolledDemoPanel extends JPanel
{
    private static final long serialVersionUID = 1L;

    private final JLabel result = new JLabel(" ");

    public UnscrolledDemoPanel()
    {
        super(new BorderLayout());
        JPanel start = new JPanel(new MigLayout("wrap 1"));
        JButton open = new JButton("Open the transfer demo");
        open.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent e)
            {
                openTransferPanel();
            }
        });
        start.add(open);
        start.add(result);
        add(start, BorderLayout.CENTER);
    }

    private void openTransferPanel()
    {
        TransferPanel transfer;
        try
        {
            // LinkageError is caught as well as RuntimeException. A class that cannot be loaded,
            // such as a NoClassDefFoundError in the transfer code, then also ends in the label
            // instead of escaping the listener.
            transfer = new TransferPanel(PoseidonRuntime.getInstance().getService(UserInterface.class));
        }
        catch (RuntimeException e)
        {
            failed(e);
            return;
        }
        catch (LinkageError e)
        {
            failed(e);
            return;
        }
        JToolBar bar = new JToolBar();
        bar.setFloatable(false);
        bar.add(button(transfer.createFirstPanelAction(), "HTTP server"));
        bar.add(button(transfer.createSecondPanelAction(), "HTTP client"));
        bar.add(button(transfer.createThirdPanelAction(), "FTP server"));
        bar.add(button(transfer.createFourthPanelAction(), "FTP client"));
        // Removes the start panel, including its button and label. The revalidate and repaint
        // calls below are needed because the children of a visible container changed.
        removeAll();
        add(bar, BorderLayout.NORTH);
        add(transfer, BorderLayout.CENTER);
        revalidate();
        repaint();
    }

    private void failed(Throwable e)
    {
        Logger.getLogger(getClass()).error(e, e);
        result.setText(e.toString());
    }

    private JButton button(Action action, String text)
    {
        // setText after construction replaces the caption taken from the action. The bar shows
        // these fixed labels while the action still handles the clicks.
        JButton button = new JButton(action);
        button.setText(text);
        return button;
    }
}
