package com.nokia.em.poseidon.comm.http.server;

import java.net.BindException;

/**
 * A server end point registered in a {@link ContextRegistry}.
 */
public interface HttpContext {

  public String getName();

  public String getPath();

  /**
   * @return the kind of server; a registry holds one context of each kind
   */
  public int getType();

  public void setPort(int port);

  public void setPortRange(int[] portRange);

  /**
   * Set the registry that accepted connections are dispatched to.
   */
  public void setHandler(ContextRegistry registry);

  /**
   * BindException reports that the server could not bind its port.
   */
  public void start() throws BindException;

  public void stop(ContextRegistry registry);
}
