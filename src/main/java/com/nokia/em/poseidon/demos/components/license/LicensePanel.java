package com.nokia.em.poseidon.demos.components.license;

import com.nokia.em.poseidon.gui.licence.LicenceController;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;

import net.miginfocom.swing.MigLayout;

/**
 * Demo page of the licence manager: a button opens it through the
 * LicenceController with the licences the registered mediators report. The
 * FTP settings dialog opens from the manager.
 */
public class LicensePanel extends JPanel
{
    public LicensePanel()
    {
        super(new MigLayout("wrap 1"));
        JButton open = new JButton("Open the licence manager");
        open.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent e)
            {
                new LicenceController().showDialog();
            }
        });
        add(new JLabel("Licences of the managed devices"));
        add(open);
    }
}
