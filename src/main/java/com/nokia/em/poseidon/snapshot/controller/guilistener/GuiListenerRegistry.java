package com.nokia.em.poseidon.snapshot.controller.guilistener;

import com.nokia.em.poseidon.services.snapshot.GuiListener;

/**
 * Registers listeners of the snapshot save results.
 */
public interface GuiListenerRegistry {

    void addGuiListener(GuiListener guiListener);

    /**
     * Stops a listener from receiving save results.
     */
    void removeGuiListener(GuiListener guiListener);
}
