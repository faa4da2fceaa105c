/*
 * Runnable that sets the owner dialog's minimum size to its current height and to its current
 * width plus 100 pixels, then refreshes the dialog.
 */
package com.nokia.em.poseidon.gui.snapshot;

import java.awt.Dimension;

class MinWidthTask implements Runnable {

    final AbstractLogicalElement owner;

    MinWidthTask(AbstractLogicalElement owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        int width = owner.dialog.getWindow().getWidth();
        int height = owner.dialog.getWindow().getHeight();
        owner.dialog.getWindow().setMinimumSize(new Dimension(width + 100, height));
        owner.dialog.refresh();
    }
}
