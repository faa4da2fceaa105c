/*
 * Runs a snapshot save without the interactive dialog. The constructor only stores the level,
 * target directory path, name and flags. saveSnapshot then registers a fresh SnapshotEventObserver
 * and hands the stored values to a SnapshotViewListener that is wired with background result and
 * status handlers and a null progress handler.
 */
package com.nokia.em.poseidon.snapshot.view;

import com.nokia.em.poseidon.services.snapshot.SnapshotSaveRequest;
import com.nokia.em.poseidon.snapshot.view.handler.BackgroundResultHandler;
import com.nokia.em.poseidon.snapshot.view.handler.BackgroundStatusHandler;
import com.nokia.em.poseidon.snapshot.view.handler.NullProgressHandler;
import com.nokia.em.poseidon.snapshot.view.handler.SnapshotInfoHandler;
import com.nokia.em.poseidon.snapshot.view.listener.SnapshotViewListener;
import com.nokia.em.poseidon.snapshot.view.listener.observer.SnapshotEventObserver;
import com.nokia.em.poseidon.snapshot.view.listener.observer.manager.ObserverManager;

import java.io.File;

public class SnapshotSaverTask implements SnapshotSaver
{
    private SnapshotSaveRequest.Level snapshot;

    private String path;

    private String name;

    private int flags;

    public SnapshotSaverTask(final SnapshotSaveRequest.Level snapshot, final String path, final String name,
            final int flags)
    {
        this.snapshot = snapshot;
        this.path = path;
        this.name = name;
        this.flags = flags;
    }

    @Override
    public void saveSnapshot()
    {
        // Each call adds another observer instance, so repeated saves register repeated observers.
        ObserverManager.addListener(new SnapshotEventObserver());
        // Unlike SnapshotView this goes through saveSnapshotDelayed and passes flags; the path
        // string becomes a File only here.
        new SnapshotViewListener(new SnapshotInfoHandler(), new BackgroundResultHandler(),
                new BackgroundStatusHandler(), new NullProgressHandler())
                .saveSnapshotDelayed(snapshot, new File(path),
                        name, flags);
    }
}
