/*
 * Progress dialog for opening a snapshot. The constructor reads the snapshot info from the
 * snapshot service and stamps it with a version string built from two runtime lookups. It then
 * builds the progress panel on the main frame. When no info is available, the panel is put into
 * the NO_INFORMATION state and the dialog is closed instead of displayed.
 */
package com.nokia.em.poseidon.gui.snapshot;

import com.nokia.em.poseidon.PoseidonRuntime;
import com.nokia.em.poseidon.services.snapshot.desc.SnapshotInfo;
import com.nokia.em.poseidon.services.ui.UserInterface;

import javax.swing.JFrame;

/**
 * OpenSnapshotProgress, subclass of the SnapshotProgressBase specialized class
 * for displaying the loading snapshot process.
 */
public class OpenSnapshotProgress extends SnapshotProgressBase {

    private static final String[] strings = { decode(""), decode(""), decode(""), decode("") };

    public OpenSnapshotProgress() {
        logger.debug(strings[3]);
        final SnapshotInfo info = snapshotService.getSnapshotInfo();
        // Info may be null; the version is set only when info is present, but null info is still
        // handed to the panel below.
        if (info != null) {
            String platformVersion = (String) PoseidonRuntime.getInstance()
                    .lookup(strings[0]);
            String productVersion = (String) PoseidonRuntime.getInstance()
                    .lookup(strings[1]);
            // The opening version is the platform value, then a separator string, then the product
            // value; a lookup that yields null shows up as the text "null" through string
            // concatenation.
            String version = platformVersion + strings[2] + productVersion;
            info.setOpeningVersion(version);
        }
        final JFrame parentFrame = PoseidonRuntime.getInstance().getService(
                UserInterface.class).getFrame();
        final SnapshotProgressPanel progressPanel = new SnapshotProgressPanel(
                this, parentFrame, info);
        // The panel has to be set before the branch below, because getPanel there reads it back
        // for setState.
        setPanel(progressPanel);
        // no snapshot information available
        if (info == null) {
            ((SnapshotProgressPanel) getPanel()).setState(State.NO_INFORMATION);
            close();
        }
        else {
            display(true);
        }
    }

    /**
     * Decodes an XOR encoded string constant.
     */
    private static String decode(String encoded) {
        // Same index-modulo-5 XOR loop as the other decode methods here, with this class's own
        // five masks.
        char[] chars = encoded.toCharArray();
        for (int index = 0; index < chars.length; index++) {
            int mask;
            switch (index % 5) {
                case 0:
                    mask = 93;
                    break;
                case 1:
                    mask = 39;
                    break;
                case 2:
                    mask = 91;
                    break;
                case 3:
                    mask = 10;
                    break;
                default:
                    mask = 3;
                    break;
            }
            chars[index] = (char) (chars[index] ^ mask);
        }
        return new String(chars).intern();
    }
}
