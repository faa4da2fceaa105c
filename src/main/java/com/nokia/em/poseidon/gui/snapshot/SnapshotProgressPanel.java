/*
 * Builds the body of a snapshot-opening dialog: a read-only text area listing the snapshot's
 * details, a state label and a cancel button. Each detail is appended as its own line, and null
 * values are skipped. The label text is looked up in the class's message bundle by the state's
 * name.
 */
package com.nokia.em.poseidon.gui.snapshot;

import com.nokia.em.poseidon.frameworks.i18n.LocaleNode;
import com.nokia.em.poseidon.frameworks.i18n.MessageBundleFactory;
import com.nokia.em.poseidon.services.snapshot.desc.SnapshotInfo;

import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;

import net.miginfocom.swing.MigLayout;

/**
 * Shows the description of the snapshot being opened, the state of the
 * opening and a button to cancel it.
 */
public class SnapshotProgressPanel extends JPanel {

    private static final long serialVersionUID = 1L;

    final SnapshotProgressBase bridge;

    private final LocaleNode messages = MessageBundleFactory.getInstance().getBundle(getClass());

    private final JLabel stateLabel = new JLabel();

    public SnapshotProgressPanel(SnapshotProgressBase base, JFrame frame, SnapshotInfo info) {
        super(new MigLayout());
        bridge = base;
        JTextArea text = new JTextArea(12, 40);
        text.setEditable(false);
        // With a null info the text area stays empty, but the label and button are still built.
        if (info != null) {
            append(text, info.getFileName());
            append(text, info.getOpeningVersion());
            // These getters return wrapper objects that may be null, so each one is checked before
            // its inner string is read. A null inner string is then dropped by append.
            if (info.getManagerVersion() != null) {
                append(text, info.getManagerVersion().getManagerVersion());
            }
            if (info.getSnapshotDescription() != null) {
                append(text, info.getSnapshotDescription().getSnapshotDescription());
            }
            if (info.getUserName() != null) {
                append(text, info.getUserName().getUserName());
            }
            if (info.getSavingDate() != null) {
                append(text, info.getSavingDate().getSavingDate());
            }
        }
        JScrollPane scrollPane = new JScrollPane(text);
        add(scrollPane, "grow, push, wrap");
        add(stateLabel, "wrap");
        JButton cancel = new JButton(UIManager.getString("OptionPane.cancelButtonText"));
        cancel.addActionListener(new CancelListener(this));
        add(cancel, "right");
        // Every panel starts in OPENING, so the label first shows the bundle entry keyed
        // "OPENING".
        setState(SnapshotProgressBase.State.OPENING);
        // The task is queued on the event dispatch thread, so it runs after the constructor has
        // finished adding the components.
        SwingUtilities.invokeLater(new ScrollToTopTask(this, scrollPane));
    }

    public void setState(SnapshotProgressBase.State state) {
        // The enum constant's name is the message key; for example, NO_INFORMATION looks up the
        // entry "NO_INFORMATION".
        stateLabel.setText(messages.getString(state.name()));
    }

    /**
     * Adds a trailing newline so that each field gets its own line. A null value adds nothing, not
     * even an empty line.
     */
    private static void append(JTextArea text, String value) {
        if (value != null) {
            text.append(value + '\n');
        }
    }
}
