/*
 * Drives a ProgressWindow through the save: show creates and opens it, start marks it running, and
 * complete or positionWindow mark it done. The window and message bundle are inherited from
 * AbstractLogicalElement. Closing the window calls close, which cancels the save through the
 * SnapshotService. Once the state is DONE, positionWindow only raises the window. Every window
 * access is null-guarded, so calls made before show change nothing on screen.
 */
package com.nokia.em.poseidon.snapshot.view.handler;

import com.nokia.em.poseidon.PoseidonRuntime;
import com.nokia.em.poseidon.gui.snapshot.AbstractLogicalElement;
import com.nokia.em.poseidon.services.snapshot.SnapshotService;
import com.nokia.em.poseidon.services.ui.UserInterface;
import com.nokia.widgets.progress.ProgressWindow;
import com.nokia.widgets.progress.models.ProgressModel;

import javax.swing.SwingUtilities;

/**
 * Shows the progress of an interactive snapshot save in a progress window;
 * cancelling from the window cancels the save.
 */
public class ProgressWindowHandler extends AbstractLogicalElement implements SnapshotProgressHandler {

    /**
     * Volatile so that a write in complete is seen by isFinished on another thread without
     * locking.
     */
    private volatile boolean finished;

    @Override
    public void show() {
        // The main frame becomes the owner when a UserInterface service is registered; otherwise
        // the window has no owner. The title is looked up under the simple class name.
        UserInterface ui = PoseidonRuntime.getInstance().getService(UserInterface.class);
        dialog = new ProgressWindow(ui != null ? ui.getFrame() : null,
                messages.getString(getClass().getSimpleName()));
        dialog.setVisible(true);
        widenWindow();
    }

    @Override
    public ProgressWindow getWindow() {
        return dialog;
    }

    @Override
    public void updateCancelState() {
        installCancelHandler();
    }

    @Override
    public void start() {
        setState(ProgressModel.RUNNING);
    }

    @Override
    public void positionWindow() {
        // the save has ended: closing the window no longer cancels it
        setState(ProgressModel.DONE);
        // Raising the window is queued to the event dispatch thread, and the null check runs there
        // because the window is read when the task runs, not when it is queued.
        SwingUtilities.invokeLater(new Runnable() {
            @Override
            public void run() {
                if (dialog != null) {
                    dialog.getWindow().toFront();
                }
            }
        });
    }

    @Override
    public void complete() {
        // The flag is set before the window state, so isFinished reports true even when no window
        // exists.
        finished = true;
        setState(ProgressModel.DONE);
    }

    @Override
    public boolean isFinished() {
        return finished;
    }

    @Override
    public void dispose() {
        if (dialog != null) {
            dialog.dispose();
        }
    }

    @Override
    public void close() {
        // With no SnapshotService registered, closing the window cancels nothing.
        SnapshotService service = PoseidonRuntime.getInstance().getService(SnapshotService.class);
        if (service != null) {
            service.cancel();
        }
    }

    private void setState(int state) {
        if (dialog != null) {
            dialog.getStatus().setState(state);
        }
    }
}
