package com.nokia.em.poseidon.gui.snapshot;

import com.nokia.em.poseidon.PoseidonRuntime;
import com.nokia.em.poseidon.services.snapshot.SnapshotService;
import com.nokia.em.poseidon.services.ui.UserInterface;

import javax.swing.JDialog;
import javax.swing.JPanel;

import org.apache.log4j.Logger;

/**
 * Base of the windows showing the progress of a snapshot operation: shows
 * its panel in a dialog over the main frame.
 */
public abstract class SnapshotProgressBase {

    /**
     * The states a snapshot progress panel shows.
     */
    public enum State {
        OPENING, NO_INFORMATION
    }

    protected Logger logger = Logger.getLogger(getClass());

    protected SnapshotService snapshotService = PoseidonRuntime.getInstance().getService(SnapshotService.class);

    private JPanel panel;

    private JDialog window;

    public void setPanel(JPanel panel) {
        this.panel = panel;
    }

    public JPanel getPanel() {
        return panel;
    }

    /**
     * Shows or hides the panel in its dialog.
     */
    public void display(boolean visible) {
        // The dialog is built on the first call only, so a panel set after that does not replace
        // the one already in the dialog.
        if (window == null) {
            UserInterface ui = PoseidonRuntime.getInstance().getService(UserInterface.class);
            // With no user interface service the dialog has no owner, and locating it relative to
            // a null owner centres it on the screen.
            window = new JDialog(ui != null ? ui.getFrame() : null);
            window.setContentPane(panel);
            window.pack();
            window.setLocationRelativeTo(window.getOwner());
        }
        window.setVisible(visible);
    }

    /**
     * Closes the dialog.
     */
    public void close() {
        if (window != null) {
            window.dispose();
            // Cleared so that a later display builds a new dialog instead of reusing the disposed
            // one.
            window = null;
        }
    }
}
