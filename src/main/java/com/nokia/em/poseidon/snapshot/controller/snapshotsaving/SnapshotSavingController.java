package com.nokia.em.poseidon.snapshot.controller.snapshotsaving;

import com.nokia.em.poseidon.services.snapshot.SnapshotModule;
import com.nokia.em.poseidon.snapshot.view.listener.request.object.SnapshotRequest;

import java.net.MalformedURLException;
import java.util.List;

/**
 * Hands snapshot save requests to the snapshot service. A request made while
 * a save is going on is kept pending until it is flushed.
 */
public interface SnapshotSavingController {

    void saveSnapshot(SnapshotRequest request) throws MalformedURLException;

    void saveSnapshot(SnapshotRequest request, List<SnapshotModule> modules) throws MalformedURLException;

    /**
     * True while a request waits for an ongoing save to end.
     */
    boolean hasPending();

    /**
     * Sends the waiting request. Only the latest request made during a save is kept.
     */
    void flushPending();
}
