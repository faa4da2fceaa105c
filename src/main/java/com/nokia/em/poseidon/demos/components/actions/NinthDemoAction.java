package com.nokia.em.poseidon.demos.components.actions;

import com.nokia.em.poseidon.PoseidonRuntime;
import com.nokia.em.poseidon.services.snapshot.SnapshotSaveRequest;
import com.nokia.em.poseidon.services.snapshot.SnapshotService;
import com.nokia.em.poseidon.services.ui.UserInterface;
import com.nokia.em.poseidon.services.ui.action.UiAction;
import com.nokia.em.poseidon.snapshot.view.SnapshotSaverTask;

import java.awt.event.ActionEvent;

import javax.swing.JFileChooser;
import javax.swing.JFrame;

/**
 * Saves a snapshot in the background into a file the user chooses: no
 * progress window and no dialogs, failures go to the log. A save asked for
 * while another one runs is started after a delay.
 */
public class NinthDemoAction extends UiAction
{
    private static final long serialVersionUID = 1L;

    /** Seconds after which a save asked for during another save is started. */
    private static final int PENDING_DELAY = 30;

    public NinthDemoAction()
    {
        super(NinthDemoAction.class.getSimpleName());
        putValue(NAME, "Save snapshot in the background");
    }

    @Override
    public void performAction(ActionEvent e)
    {
        JFrame frame = PoseidonRuntime.getInstance().getService(UserInterface.class).getFrame();
        // The chooser starts in the snapshot service's save location.
        JFileChooser chooser = new JFileChooser(
            PoseidonRuntime.getInstance().getService(SnapshotService.class).getSaveLocation());
        if (chooser.showSaveDialog(frame) != JFileChooser.APPROVE_OPTION)
            return;
        // The chosen file is split into folder and name: "/home/u/snap.zip" gives "/home/u" and
        // "snap.zip". A save asked for during another save starts after PENDING_DELAY, 30 seconds.
        new SnapshotSaverTask(SnapshotSaveRequest.Level.BASIC, chooser.getSelectedFile().getParent(),
            chooser.getSelectedFile().getName(), PENDING_DELAY).saveSnapshot();
    }
}
