/*
 * On each timer run, reads the destination file's current length, stores it in the shared
 * FileUtils2.copiedBytes and reports it to the copy callback.
 */
package com.nokia.em.poseidon.util.file;

import java.io.File;
import java.util.TimerTask;

class CopyProgressTask extends TimerTask {
    private final File destination;
    private final FileCopyCallback listener;

    CopyProgressTask(File _destination, FileCopyCallback _listener) {
        this.destination = _destination;
        this.listener = _listener;
    }

    public void run() {
        FileUtils2.copiedBytes = this.destination.length();
        this.listener.copyFileUpdated(FileUtils2.copiedBytes);
    }
}
