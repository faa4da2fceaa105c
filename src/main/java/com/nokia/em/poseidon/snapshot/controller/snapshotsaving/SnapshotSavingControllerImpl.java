/*
 * Turns snapshot requests into save calls on the snapshot service, which it looks up through the
 * runtime on each use. While the service reports a save going on, saveSnapshot stores the request
 * and its modules as the single pending request, replacing any earlier one, and flushPending later
 * dispatches it. dispatch splits a non-directory folder into folder and file name, takes a save
 * level from the target, and picks the service call with or without modules.
 */
package com.nokia.em.poseidon.snapshot.controller.snapshotsaving;

import com.nokia.em.poseidon.PoseidonRuntime;
import com.nokia.em.poseidon.services.snapshot.SnapshotModule;
import com.nokia.em.poseidon.services.snapshot.SnapshotSaveRequest;
import com.nokia.em.poseidon.services.snapshot.SnapshotService;
import com.nokia.em.poseidon.snapshot.view.listener.request.object.SnapshotRequest;

import java.io.File;
import java.net.MalformedURLException;
import java.util.List;

import org.apache.log4j.Logger;

/**
 * Hands snapshot save requests to the snapshot service, which saves in the
 * background. The request's folder is a folder holding the file of the
 * request's name, or else the file itself.
 */
public class SnapshotSavingControllerImpl implements SnapshotSavingController {

    private final Logger logger = Logger.getLogger(getClass());

    private SnapshotRequest pendingRequest;

    private List<SnapshotModule> pendingModules;

    @Override
    public void saveSnapshot(SnapshotRequest request) throws MalformedURLException {
        // Not synchronized itself; it locks through the two-argument overload.
        saveSnapshot(request, null);
    }

    @Override
    public synchronized void saveSnapshot(SnapshotRequest request, List<SnapshotModule> modules)
            throws MalformedURLException {
        if (getService().isSnapshotOngoing()) {
            pendingRequest = request;
            pendingModules = modules;
            return;
        }
        dispatch(request, modules);
    }

    @Override
    public synchronized boolean hasPending() {
        return pendingRequest != null;
    }

    @Override
    public synchronized void flushPending() {
        SnapshotRequest request = pendingRequest;
        // Clearing before dispatch leaves hasPending false even when dispatch fails; a
        // MalformedURLException is only logged.
        pendingRequest = null;
        try {
            dispatch(request, pendingModules);
        } catch (MalformedURLException e) {
            logger.error(e.getMessage(), e);
        }
    }

    private void dispatch(SnapshotRequest request, List<SnapshotModule> modules) throws MalformedURLException {
        File folder = request.getFolder();
        String name = request.getName();
        // Example: a folder of /data/snap.zip that is not a directory gives folder /data and name
        // snap.zip, and the request's own name is dropped; a path that does not exist is split the
        // same way.
        if (!folder.isDirectory()) {
            name = folder.getName();
            folder = folder.getAbsoluteFile().getParentFile();
        }
        // A target that is not a SnapshotSaveRequest.Level, null included, gives options with a
        // null level.
        SnapshotSaveRequest.Options options = new SnapshotSaveRequest.Options(
                request.getTarget() instanceof SnapshotSaveRequest.Level
                        ? (SnapshotSaveRequest.Level) request.getTarget() : null);
        if (modules != null) {
            getService().saveSnapshot(options, folder, name, modules);
        } else {
            getService().saveSnapshot(options, folder, name);
        }
    }

    private SnapshotService getService() {
        return PoseidonRuntime.getInstance().getService(SnapshotService.class);
    }
}
