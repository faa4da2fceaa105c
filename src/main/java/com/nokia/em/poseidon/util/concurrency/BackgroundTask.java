package com.nokia.em.poseidon.util.concurrency;

import javax.swing.SwingWorker;

/**
 * A task computed on a worker thread; {@link #done()} runs on the event
 * dispatch thread afterwards and reads the result with {@link #get()}.
 */
public abstract class BackgroundTask extends SwingWorker<Object, Object> {

    /**
     * Computes the result on the worker thread.
     */
    protected abstract Object compute() throws Exception;

    @Override
    protected final Object doInBackground() throws Exception {
        return compute();
    }
}
