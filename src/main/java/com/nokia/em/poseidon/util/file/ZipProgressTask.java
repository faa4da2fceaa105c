/*
 * On each timer run, passes the shared FileUtils2.zipProgress value to the zip callback.
 */
package com.nokia.em.poseidon.util.file;

import java.util.TimerTask;

class ZipProgressTask extends TimerTask {
    private final ZipCallback listener;

    ZipProgressTask(ZipCallback _listener) {
        this.listener = _listener;
    }

    public void run() {
        this.listener.zippingUpdated(FileUtils2.zipProgress);
    }
}
