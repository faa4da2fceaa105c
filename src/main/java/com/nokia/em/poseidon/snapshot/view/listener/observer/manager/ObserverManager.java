/*
 * Keeps one lazily created static list of ChangeListener2 instances and forwards each
 * ObserverEvent to every entry. dispatchEvent walks a copy of the list, so a listener that
 * registers or unregisters during a callback changes only later dispatches. Adding and removing
 * also advance the shared counters guardDepth and NamedThread.guardCount, each depending on the
 * other's current value.
 */
package com.nokia.em.poseidon.snapshot.view.listener.observer.manager;

import com.nokia.em.poseidon.snapshot.view.listener.observer.ChangeListener2;
import com.nokia.em.poseidon.snapshot.view.listener.observer.event.ObserverEvent;
import com.nokia.em.poseidon.util.concurrency.NamedThread;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public final class ObserverManager {
    private static List<ChangeListener2> listeners = null;
    public static int guardDepth;

    public static void addListener(ChangeListener2 listener) {
        int depth = guardDepth;
        if (listeners == null) {
            listeners = new ArrayList();
        }
        // Duplicates are kept, so a listener added twice is called twice per event.
        ObserverManager.listeners.add(listener);
        if (NamedThread.guardCount != 0) {
            depth++;
            guardDepth = depth;
        }
    }

    public static void removeListener(ChangeListener2 listener) {
        int depth = guardDepth;
        if (listeners == null) {
            listeners = new ArrayList();
        }
        // Removes only the first equal entry; a listener that was never added is ignored.
        ObserverManager.listeners.remove(listener);
        if (depth != 0) {
            NamedThread.guardCount++;
        }
    }

    public static void clearListeners() {
        if (listeners != null) {
            ObserverManager.listeners.clear();
        }
    }

    public static void dispatchEvent(ObserverEvent evt) {
        if (listeners == null || listeners.isEmpty()) return;
        Iterator iterator = new ArrayList(listeners).iterator();
        while (iterator.hasNext()) {
            ChangeListener2 listener = (ChangeListener2)iterator.next();
            // Values are compared with equals, so any Integer 1 counts as data and any Integer 2
            // as clear; an event with another value reaches no listener method.
            if (ObserverEvent.TYPE_DATA.equals(evt.getValue())) {
                listener.dataChanged(evt.getFlag());
            }
            if (!ObserverEvent.TYPE_CLEAR.equals(evt.getValue())) continue;
            listener.cleared();
        }
    }
}
