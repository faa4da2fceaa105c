package com.nokia.em.poseidon.util.concurrency;

/**
 * An object kept by the {@link ObjectPool}, reset before it is used again.
 */
public interface Poolable {

    /**
     * Clears all state left from the previous use.
     */
    void reset();
}
