/*
 * Keeps entries of type T under String keys and tells registered listeners of each put and each
 * removal. All map access goes through synchronized methods, and put and removeValue call the
 * listeners while still holding the registry's lock, on the caller's thread. Listeners sit in a
 * copy-on-write set, so they can be added or removed during a notification. keys and values return
 * new lists, which callers can iterate outside the lock.
 */
package com.nokia.em.poseidon.util.registry;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;

public class Registry<T> {

    protected Map<String,T> entries;

    protected Set<RegistryListener> listeners;

    /**
     * Creates a new Registry.
     */
    public Registry() {
        entries = new HashMap<String,T>();
        listeners = new CopyOnWriteArraySet<RegistryListener>();
    }

    public synchronized void put(String key, T createdEntry) {
        entries.put(key, createdEntry);
        // Replacing an existing key fires only onPut; no onRemove is sent for the old entry.
        notifyPut(key, createdEntry);
    }

    public synchronized List<String> keys() {
        List<String> keys =
            new ArrayList<String>();
        keys.addAll(entries.keySet());

        return keys;
    }

    public synchronized List<T> values() {

        List<T> entryList = new ArrayList<T>();
        entryList.addAll(entries.values());

        return entryList;
    }

    public synchronized T get(String key) {
        return entries.get(key);
    }

    public synchronized void clear() {
        // Keys are copied first because each remove changes the map, which would break a live
        // keySet iteration.
        Object[] keys = entries.keySet().toArray();
        for (Object key : keys) {
            remove((String)key);
        }
    }

    /**
     * Removes every key whose entry equals the given one and fires onRemove once per key; with
     * a->X and b->X, removeValue(X) removes both keys and sends two onRemove calls.
     */
    public synchronized void removeValue(T entry) {
        for (Iterator<String>i = entries.keySet().iterator(); i.hasNext();) {
            String key = i.next();
            if (entries.get(key).equals(entry)) {
                T oldEntry = entries.get(key);
                // Removing through the iterator keeps the loop valid while the map shrinks.
                i.remove();
                notifyRemove(key, oldEntry);
            }
        }
    }

    public synchronized void remove(String key) {
        // Goes by value, so other keys holding an equal entry are removed too.
        removeValue(entries.get(key));
    }

    public synchronized boolean containsKey(String key) {
        return entries.containsKey(key);
    }

    public synchronized int size() {
        return entries.size();
    }

    public synchronized String keyOf(Object entry) {
        // With several matching keys, which one is returned depends on HashMap iteration order.
        for (Iterator<String> i = entries.keySet().iterator(); i.hasNext();) {
            String key = i.next();
            if (entries.get(key).equals(entry)) {
                return key;
            }
        }
        return null;
    }

    public void addListener(RegistryListener listener) {
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void removeListener(RegistryListener listener) {
        listeners.remove(listener);
    }

    protected void notifyPut(String key, T entry) {
        for (Iterator<RegistryListener> i = listeners.iterator();
            i.hasNext();) {
            RegistryListener listener = i.next();
            listener.onPut(key, entry);
        }
    }

    protected void notifyRemove(String key, T entry) {
        for (Iterator<RegistryListener> i = listeners.iterator();
            i.hasNext();) {
            RegistryListener listener = i.next();
            listener.onRemove(key, entry);
        }

    }

}
