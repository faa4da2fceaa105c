/*
 * Declares a start and stop pair for components that are switched on and off explicitly.
 */
package com.nokia.em.poseidon.services.snapshot.event;

public abstract interface Lifecycle
{
  public abstract void start();

  public abstract void stop();
}
