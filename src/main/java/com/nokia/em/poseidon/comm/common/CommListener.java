package com.nokia.em.poseidon.comm.common;

/**
 * Receives the {@link CommEvent}s of a communication end point.
 */
public interface CommListener {

  /**
   * The event's source is the end point it came from.
   */
  public void eventReceived(CommEvent event);
}
