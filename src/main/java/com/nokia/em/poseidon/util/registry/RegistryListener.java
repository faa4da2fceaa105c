package com.nokia.em.poseidon.util.registry;

/**
 * Told about the entries put into and removed from a {@link Registry}.
 */
public interface RegistryListener {

    /**
     * Gets the key and the entry put under it.
     */
    void onPut(String key, Object entry);

    /**
     * Gets the key and the entry removed from it.
     */
    void onRemove(String key, Object entry);
}
