/*
 * Keeps one process-wide, lazily created list of snapshot listeners and routes each SnapshotEvent
 * to the callback that matches its type. Listeners are added or cleared through static methods.
 * Dispatch walks a copy of the list, so changes made from inside a callback do not affect the
 * current delivery. An event whose type matches none of the branches is dropped without any call.
 */
package com.nokia.em.poseidon.services.snapshot.observer.manager;

import com.nokia.em.poseidon.services.snapshot.event.SnapshotEvent;
import com.nokia.em.poseidon.services.snapshot.listener.SnapshotListener;
import com.nokia.em.poseidon.util.concurrency.NamedThread;

import java.util.ArrayList;
import java.util.List;

public final class SnapshotEventDispatcher
{
  /**
   * Null until the first addListener call; duplicates are kept, so a listener added twice is
   * notified twice for each event.
   */
  private static List<SnapshotListener> listeners;
  public static boolean tracing;

  public static void addListener(SnapshotListener listener)
  {
    boolean trace = tracing;
    if (listeners == null) {
      listeners = new ArrayList<>();
    }
    listeners.add(listener);
    if (trace) {
      NamedThread.mode += 1;
    }
  }

  public static void clearListeners()
  {
    // Clearing before any listener has been added does nothing.
    if (listeners != null)
      listeners.clear();
  }

  public static void dispatch(SnapshotEvent event)
  {
    if ((listeners != null) && (!listeners.isEmpty()))
      // iterate over a copy so listeners may register or clear during dispatch
      for (SnapshotListener listener : new ArrayList<>(listeners)) {
        // Each event type leads to exactly one callback, and the payload is passed on unchanged.
        if (event.getType().equals(SnapshotEvent.EventType.UPDATE_TASK)) {
          listener.onTaskUpdated(event.getData());
        } else if (event.getType().equals(SnapshotEvent.EventType.CANCEL)) {
          listener.onCancelled(event.getData());
        } else if (event.getType().equals(SnapshotEvent.EventType.OPERATION_COMPLETED)) {
          listener.onOperationCompleted(event.getData());
        } else if (event.getType().equals(SnapshotEvent.EventType.STARTED)) {
          listener.onStarted(event.getData());
        } else if (event.getType().equals(SnapshotEvent.EventType.FAILED)) {
          listener.onFailed(event.getData());
        } else if (event.getType().equals(SnapshotEvent.EventType.UPDATE_PROGRESS)) {
          listener.onProgressUpdated(event.getData());
        } else if (event.getType().equals(SnapshotEvent.EventType.UPDATE_DESCRIPTION)) {
          listener.onDescriptionUpdated(event.getData());
        }
      }
  }
}
