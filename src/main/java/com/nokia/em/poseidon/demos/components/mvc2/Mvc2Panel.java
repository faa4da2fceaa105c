package com.nokia.em.poseidon.demos.components.mvc2;

import java.awt.Dimension;
import java.awt.Frame;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JDesktopPane;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;

import net.miginfocom.swing.MigLayout;

/**
 * Demo page of the MVC framework: one model and three views, a panel, an
 * internal frame in a desktop pane and a dialog (opened from a button), each
 * with its controller. A value set in any view goes through its controller
 * into the model and from there to every view.
 */
public class Mvc2Panel extends JPanel
{
    private static final long serialVersionUID = 1L;

    private final ValueModel model = new ValueModel();

    public Mvc2Panel()
    {
        super(new MigLayout("wrap 2", "[][grow,fill]", "[][grow,fill]"));

        // Each view has its own controller, and all of them share one model.
        Mvc2Controller panelController = new Mvc2Controller(model);
        ValuePanel panel = new ValuePanel(panelController);
        // Attached after the view is built, since the view takes the controller in its
        // constructor.
        panelController.attach(panel);

        Mvc2Controller frameController = new Mvc2Controller(model);
        ValueFrame frame = new ValueFrame(frameController);
        frameController.attach(frame);
        JDesktopPane desktop = new JDesktopPane();
        // A desktop pane is not sized from its frames, so it needs a preferred size to take up
        // space.
        desktop.setPreferredSize(new Dimension(360, 200));
        desktop.add(frame);
        frame.setLocation(12, 12);
        // An internal frame stays hidden until made visible.
        frame.setVisible(true);

        JButton open = new JButton("Open dialog view");
        open.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent e)
            {
                openDialog();
            }
        });

        add(panel, "aligny top");
        add(desktop, "spany 2");
        add(open, "aligny top");
    }

    /** Opens a dialog view with its own controller on the same model. */
    ValueDialog openDialog()
    {
        // The dialog is owned by the window only when that window is a Frame. Otherwise it has no
        // owner.
        Window window = SwingUtilities.getWindowAncestor(this);
        // Every call opens a new dialog with a new controller on the same model.
        Mvc2Controller controller = new Mvc2Controller(model);
        ValueDialog dialog = new ValueDialog(controller, window instanceof Frame ? (Frame)window : null);
        controller.attach(dialog);
        dialog.setVisible(true);
        return dialog;
    }
}
