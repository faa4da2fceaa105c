package com.nokia.em.poseidon.demos.components.license;

import com.nokia.em.poseidon.gui.licence.LicenceController;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;

import net.miginfocom.swing.MigLayout;

import org.apache.log4j.Logger;

/**
 * Demo page of the licence manager: a button opens it through the
 * LicenceController with the licences the registered mediators report. The
 * FTP settings dialog opens from the manager.
 */
public class LicensePanel extends JPanel
{
    private final JLabel result = new JLabel(" ");

    public LicensePanel()
    {
        super(new MigLayout("wrap 1"));
        JButton open = new JButton("Open the licence manager");
        open.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent e)
            {
                // Cleared first, so an earlier failure is not left showing.
                result.setText(" ");
                try
                {
                    // A new controller is built on every press.
                    new LicenceController().showDialog();
                }
                catch (RuntimeException ex)
                {
                    // Logged with its stack trace and shown on the page. Only runtime exceptions
                    // are caught.
                    Logger.getLogger(LicensePanel.class).error(ex, ex);
                    result.setText("Failed: " + ex);
                }
            }
        });
        add(new JLabel("Licences of the managed devices"));
        add(open);
        add(result);
    }
}
