/*
 * Thread subclass whose start submits the thread to the shared ThreadPool as a plain Runnable
 * instead of starting a thread of its own, so run executes on a pool worker. Constructors that
 * take no name get a sequential one from a counter shared by all instances. The started flag makes
 * a second start throw, as Thread does.
 */
package com.nokia.em.poseidon.util.concurrency;

import java.util.concurrent.atomic.AtomicInteger;

public class NamedThread extends Thread {
    public NamedThread() {
        super();
        assignName();
    }

    public NamedThread(Runnable target) {
        super(target);
        assignName();
    }

    public NamedThread(ThreadGroup group, Runnable target) {
        super(group, target);
        assignName();
    }

    public NamedThread(String name) {
        super(name);
    }

    public NamedThread(ThreadGroup group, String name) {
        super(group, name);
    }

    public NamedThread(Runnable target, String name) {
        super(target, name);
    }

    public NamedThread(ThreadGroup group, Runnable target, String name) {
        super(group, target, name);
    }

    public NamedThread(ThreadGroup group, Runnable target, String name, long stacklength) {
        super(group, target, name, stacklength);
    }

    protected boolean started = false;

    @Override
    public synchronized void start() {
        if (started) {
            throw new IllegalThreadStateException();
        }

        started = true;
        // The body runs on a pool worker, so Thread.currentThread() inside run is that worker, not
        // this object.
        ThreadPool.getInstance().execute(this);
    }

    private static final String nameBase = "".intern();

    static final AtomicInteger threadCounter = new AtomicInteger(0);

    protected void assignName() {
        // The counter is shared by every instance and the first assigned number is 1.
        setName(nameBase + threadCounter.incrementAndGet());
    }

    /**
     * Incremented by AsyncProxy in verbose mode and read by ThreadPool's thread factory.
     */
    public static int mode = 0;

    public static int counter;

    public static int count;

    public static int flowCounter;

    public static int guardCount;

    public static int state;

    protected static final String threadNamePrefix = "".intern();
}
