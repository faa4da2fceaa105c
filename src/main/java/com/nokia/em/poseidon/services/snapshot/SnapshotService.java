package com.nokia.em.poseidon.services.snapshot;

import com.nokia.em.poseidon.frameworks.progress.step.ProgressMonitor;
import com.nokia.em.poseidon.frameworks.progress.step.ProgressTask;
import com.nokia.em.poseidon.services.snapshot.desc.SnapshotInfo;
import com.nokia.em.poseidon.snapshot.view.handler.ProgressHandler;
import com.nokia.em.poseidon.snapshot.view.handler.SnapshotExporter;
import com.nokia.em.poseidon.util.PreferenceStore;
import com.nokia.widgets.systeminfo.SystemInfo;

import java.io.File;
import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.List;
import java.util.Map;

/**
 * Snapshot service for providing services for saving and reading
 * snapshots.
 */
public interface SnapshotService {
    /**
     * Gets snapshot saving progress tasks for given saving options.
     *
     * @param options snapshot saving request options
     * @return list of progress tasks
     */
    List<ProgressTask> getSnapshotSavingProgressTasks(SnapshotSaveRequest.Options options);

    /**
     * Saves snapshot to given file.
     *
     * @param options snapshot saving request options
     * @param directory folder the snapshot file is saved in
     * @param file snapshot file
     * @param monitor progress monitor for feedback
     * @throws MalformedURLException
     */
    void saveSnapshot(SnapshotSaveRequest.Options options, File directory, String file,
                      ProgressMonitor monitor)
        throws MalformedURLException;

    /**
     * Saves snapshot to given information and saves it to
     * given file by dedicated modules.
     *
     * @param options snapshot saving request options
     * @param directory folder the snapshot file is saved in
     * @param file snapshot file
     * @param monitor progress monitor for feedback
     * @param modules modules to be saved
     * @throws MalformedURLException
     */
    void saveSnapshot(SnapshotSaveRequest.Options options, File directory, String file,
                      ProgressMonitor monitor,
                      List<SnapshotModule> modules)
        throws MalformedURLException;

    /**
     *
     * Saves snapshot to given information and saves it to
     * given file.
     *
     * @param options snapshot saving request options
     * @param directory folder the snapshot file is saved in
     * @param file snapshot file
     * @throws MalformedURLException
     */
    void saveSnapshot(SnapshotSaveRequest.Options options, File directory, String file)
        throws MalformedURLException;

    /**
     * Saves snapshot modules are listed in request.
     *
     * @param options snapshot saving request options
     * @param directory folder the snapshot file is saved in
     * @param file snapshot file
     * @param modules modules to be saved
     * @throws MalformedURLException
     */
    void saveSnapshot(SnapshotSaveRequest.Options options, File directory, String file,
                      List<SnapshotModule> modules)
        throws MalformedURLException;

    /**
     *
     * @return snapshot info metadata
     */
    SnapshotInfo getSnapshotInfo();

    /**
     *
     * @return timeout to open the snapshot
     */
    long getSnapshotOpeningTimeout();

    /**
     *
     * @return snapshot meta data
     */
    PreferenceStore getSnapshotSettings();

    /**
     *
     * @return snapshot system info
     */
    SystemInfo getSnapshotSystemInfo();

    /**
     *
     * @param location - snapshot file url
     * @throws IOException
     * @return map Key is the module name, value is the URL to the module folder.
     */
    Map<String, URL> openSnapshot(URL location)
        throws IOException;

    /**
     * Adds gui listener.
     *
     * @param listener gui listener to be added
     */
    public abstract void addGuiListener(GuiListener listener);

    /**
     * Removes gui listener.
     *
     * @param listener gui listener to be removed
     */
    public abstract void removeGuiListener(GuiListener listener);

    /**
     * @return true if there is uncompleted saving
     */
    public abstract boolean isDataKeptInInterrupt();

    /**
     * Possibility to set snapshot save location
     * @param newSaveLocation
     */
    public abstract void setSaveLocation(String newSaveLocation);

    /**
     *
     * @return Current snapshot save location
     */
    public abstract String getSaveLocation();

    /**
     * Snapshot can take a while. Use this method to check if
     * something is happening at the moment.
     * @return boolean value to identify if snapshot save operation
     * is ongoing at the moment.
     */
    public abstract boolean isSnapshotOngoing();

    /**
     * Set additional information to be added to snapshot comment.
     *
     * @param additionalInformation
     */
    public abstract void setAdditionalInfo(String additionalInformation);

    /**
     *
     * @return additional information related to snapshot info.
     */
    public abstract String getAdditionalInfo();

    /**
     * Sets execution handler.
     *
     * @param handler - custom execution handler
     */
    public abstract void setExecutionHandler(SnapshotExporter handler);

    /**
     * Sets the progress listener.
     *
     * @param progressListener
     */
	public abstract void setProgressHandler(ProgressHandler progressListener);

    /**
     * Cancels the ongoing snapshot save.
     *
     * @return true if operation was cancelable
     */
    public abstract boolean cancel();

}
