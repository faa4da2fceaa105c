/*
 * Caches reusable Poolable objects in one FIFO queue per class, holding them through soft
 * references so the garbage collector may reclaim idle ones under memory pressure. acquire takes
 * the oldest surviving object or builds a new one with the no-argument constructor, and release
 * resets an object before queueing it. Nothing here is synchronized; callers must lock, as
 * AsyncProxy does.
 */
package com.nokia.em.poseidon.util.concurrency;

import java.lang.ref.SoftReference;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.Map;
import java.util.Queue;

public class ObjectPool {

    private Map<Class<? extends Poolable>, Queue<SoftReference<? extends Poolable>>> queues;

    private static final String errorMessage = "".intern();

    public ObjectPool() {
        this(4);
    }

    /**
     * Capacity is only the initial size of the class-to-queue map, not a limit on pooled objects.
     */
    public ObjectPool(int capacity) {
        queues = new HashMap<Class<? extends Poolable>, Queue<SoftReference<? extends Poolable>>>(capacity);
    }

    public void clear() {
        for (Queue<SoftReference<? extends Poolable>> queue : queues.values()) {
            while (queue.size() > 0) {
                queue.poll().clear();
            }
        }
        queues.clear();
    }

    /**
     * A missing queue is created on first use; a failed instantiation becomes an Error without the
     * original cause.
     */
    public <T extends Poolable> T acquire(Class<T> poolableClass) {
        Poolable object = pollAvailable(queueFor(poolableClass));
        if (object != null) {
            return poolableClass.cast(object);
        }

        try {
            return poolableClass.newInstance();
        } catch (Throwable t) {
            throw new Error(errorMessage);
        }
    }

    public void release(Poolable object) {
        // Keyed by runtime class, so a subclass instance goes to its own queue, not its parent's.
        Queue<SoftReference<? extends Poolable>> queue = queueFor(object.getClass());
        object.reset();
        queue.add(new SoftReference<Poolable>(object));
    }

    /**
     * References already cleared by the collector are dropped while polling; null means nothing
     * usable was left.
     */
    private Poolable pollAvailable(Queue<SoftReference<? extends Poolable>> queue) {
        Poolable available = null;
        while ((available == null) && (queue.size() > 0)) {
            SoftReference<? extends Poolable> ref = queue.poll();
            available = ref.get();
        }
        return available;
    }

    private Queue<SoftReference<? extends Poolable>> queueFor(Class<? extends Poolable> theClass) {
        Queue<SoftReference<? extends Poolable>> queue = queues.get(theClass);
        if (queue == null) {
            queue = new LinkedList<SoftReference<? extends Poolable>>();
            queues.put(theClass, queue);
        }
        return queue;
    }
}
