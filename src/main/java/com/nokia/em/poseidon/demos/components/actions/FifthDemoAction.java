/*
 * Lets the user pick a file and asks the snapshot service to open it as a URL. On success it
 * creates the opening progress dialog. A failure shows a problem dialog titled with the file name
 * and skips the progress dialog.
 */
package com.nokia.em.poseidon.demos.components.actions;

import com.nokia.em.poseidon.PoseidonRuntime;
import com.nokia.em.poseidon.gui.common.MessageDialogs;
import com.nokia.em.poseidon.gui.snapshot.OpenSnapshotProgress;
import com.nokia.em.poseidon.services.snapshot.SnapshotService;
import com.nokia.em.poseidon.services.ui.UserInterface;
import com.nokia.em.poseidon.services.ui.action.UiAction;

import java.awt.event.ActionEvent;
import java.io.IOException;

import javax.swing.JFileChooser;
import javax.swing.JFrame;

/**
 * Opens a saved snapshot: the user chooses the file, the snapshot service
 * reads it and the opening progress dialog shows what it holds.
 */
public class FifthDemoAction extends UiAction
{
    private static final long serialVersionUID = 1L;

    public FifthDemoAction()
    {
        super(FifthDemoAction.class.getSimpleName());
        putValue(NAME, "Open snapshot");
    }

    @Override
    public void performAction(ActionEvent e)
    {
        JFrame frame = PoseidonRuntime.getInstance().getService(UserInterface.class).getFrame();
        JFileChooser chooser = new JFileChooser();
        if (chooser.showOpenDialog(frame) != JFileChooser.APPROVE_OPTION)
            return;
        try
        {
            // toURI().toURL() turns the chosen file into a file URL. A MalformedURLException from
            // that step is an IOException, so the same catch handles it.
            PoseidonRuntime.getInstance().getService(SnapshotService.class).openSnapshot(
                chooser.getSelectedFile().toURI().toURL());
        }
        catch (IOException ex)
        {
            MessageDialogs.showProblem(frame, chooser.getSelectedFile().getName(), ex.toString(), null, null);
            return;
        }
        // Reached only when openSnapshot returned without throwing.
        new OpenSnapshotProgress();
    }
}
