package com.nokia.em.poseidon.snapshot.view.listener.request.object;

import com.nokia.em.poseidon.services.snapshot.SnapshotSaveRequest;

import java.io.File;

/**
 * A request to save a snapshot: the target and where to. The folder is either
 * a folder holding the file of the given name, or the file itself.
 */
public class SnapshotRequest {

    private final SnapshotSaveRequest.Target target;

    private final File folder;

    private final String name;

    /**
     * All fields are final and set only here, so a request does not change after it is built.
     */
    public SnapshotRequest(SnapshotSaveRequest.Target target, File folder, String name) {
        this.target = target;
        this.folder = folder;
        this.name = name;
    }

    public SnapshotSaveRequest.Target getTarget() {
        return target;
    }

    public File getFolder() {
        return folder;
    }

    public String getName() {
        return name;
    }
}
