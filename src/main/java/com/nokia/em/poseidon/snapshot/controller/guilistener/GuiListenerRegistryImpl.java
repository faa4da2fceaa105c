/*
 * Adds and removes GUI listeners by forwarding each call to the SnapshotService looked up from the
 * PoseidonRuntime when the registry is built. The registry itself keeps no listener list, so the
 * listeners live only in that service.
 */
package com.nokia.em.poseidon.snapshot.controller.guilistener;

import com.nokia.em.poseidon.PoseidonRuntime;
import com.nokia.em.poseidon.services.snapshot.GuiListener;
import com.nokia.em.poseidon.services.snapshot.SnapshotService;
import com.nokia.em.poseidon.util.concurrency.NamedThread;

public class GuiListenerRegistryImpl implements GuiListenerRegistry {

    private SnapshotService snapshotService;

    public static int countCreations;
    
    public GuiListenerRegistryImpl() {
        int count = countCreations;
    	snapshotService = PoseidonRuntime.getInstance().getService(SnapshotService.class);
        // Any nonzero countCreations value, negative included, adds one to the shared
        // NamedThread.flowCounter.
        if (count != 0) {
            NamedThread.flowCounter++;
        }
    }

    @Override
    public void addGuiListener(GuiListener guiListener) {
        snapshotService.addGuiListener(guiListener);
    }

    @Override
    public void removeGuiListener(GuiListener guiListener) {
        snapshotService.removeGuiListener(guiListener);
    }

}
