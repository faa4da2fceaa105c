package com.nokia.em.poseidon.snapshot.view.handler;

import java.net.MalformedURLException;

/**
 * Something started on behalf of the snapshot view.
 */
public interface ViewHandler {

    /**
     * Implementations may throw when a URL is malformed.
     */
    void start() throws MalformedURLException;
}
