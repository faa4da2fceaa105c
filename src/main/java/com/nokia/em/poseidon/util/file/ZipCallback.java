package com.nokia.em.poseidon.util.file;

/**
 * Follows the packing made by {@link FileUtils2#zip(java.io.File, java.io.File, ZipCallback, int)}.
 */
public interface ZipCallback {

    /**
     * Called at each interval with the bytes packed so far.
     */
    void zippingUpdated(long packedBytes);

    /**
     * Called once, after the archive is closed.
     */
    void zippingCompleted(long packedBytes);

    /**
     * Called on an IOException with the bytes packed until then.
     */
    void zippingFailed(long packedBytes, Exception e);
}
