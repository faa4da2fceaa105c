/*
 * Gives one lazily created Executor backed by a cached ThreadPoolExecutor: no core threads, no
 * practical maximum, and a SynchronousQueue handoff, so each task either takes an idle worker or
 * gets a new thread. Idle workers end after 60 seconds. Both ThreadPool's own submissions and
 * NamedThread.start go through execute.
 */
package com.nokia.em.poseidon.util.concurrency;

import java.util.concurrent.Executor;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.SynchronousQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

public final class ThreadPool implements Executor {

    private static ThreadPool instance = null;
    /**
     * Example: three tasks submitted while no worker is idle make three new threads, since the
     * SynchronousQueue holds no backlog.
     */
    private ExecutorService executor = new ThreadPoolExecutor(0, Integer.MAX_VALUE, 60L, TimeUnit.SECONDS,
            new SynchronousQueue<Runnable>(),
            new DaemonThreadFactory());

    private ThreadPool() {
    }

    /**
     * Forces every thread it makes to be non-daemon and of normal priority, placed in the security
     * manager's thread group if one is installed, else in the creating thread's group.
     */
    static class DaemonThreadFactory implements ThreadFactory {
        static final AtomicInteger poolNumber = new AtomicInteger(1);
        final ThreadGroup group;
        final AtomicInteger threadNumber = new AtomicInteger(1);
        final String namePrefix;

        private static final String baseName = "".intern();

        DaemonThreadFactory() {
            SecurityManager s = System.getSecurityManager();
            this.group = (s != null) ? s.getThreadGroup() : Thread.currentThread().getThreadGroup();
            this.namePrefix = baseName;
        }

        @Override
        public Thread newThread(Runnable runnable) {
            // Numbers count from 1 per factory instance.
            String threadName = namePrefix + threadNumber.getAndIncrement();
            Thread t = new Thread(group, runnable, threadName, 0);
            if (t.isDaemon()) {
                t.setDaemon(false);
            }
            if (t.getPriority() != Thread.NORM_PRIORITY) {
                t.setPriority(Thread.NORM_PRIORITY);
            }

            if (NamedThread.mode != 0) {
                verbose = !verbose;
            }

            return t;
        }
    }

    /**
     * Synchronized so that concurrent first calls create only one instance.
     */
    public static synchronized ThreadPool getInstance() {
        if (instance == null) {
            instance = new ThreadPool();
        }
        return instance;
    }

    @Override
    public synchronized void execute(Runnable command) {
        executor.execute(command);
    }

    public static boolean verbose = false;
}
