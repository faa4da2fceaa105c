package com.nokia.em.poseidon.util.file;

/**
 * Follows a copy made by {@link FileUtils2#copyFile(java.io.File, java.io.File, FileCopyCallback, long)}.
 */
public interface FileCopyCallback {

    /**
     * Called at each interval with the bytes copied so far.
     */
    void copyFileUpdated(long copiedBytes);

    /**
     * Called once when the copy ran to the end; never after an abort.
     */
    void copyFileCompleted(long copiedBytes);

    /**
     * Called with the destination's length when opening, reading or writing failed.
     */
    void copyFileFailed(long copiedBytes, Exception e);

    /**
     * Asked before each block is copied; true stops the copy.
     */
    boolean isAbortCopyFile();
}
