package com.nokia.em.poseidon.comm.common;

import java.util.EventObject;

/**
 * Event sent by a communication end point to its {@link CommListener}s.
 */
public class CommEvent extends EventObject {

  /**
   * EventObject throws IllegalArgumentException for a null source.
   */
  public CommEvent(Object source) {
    super(source);
  }
}
