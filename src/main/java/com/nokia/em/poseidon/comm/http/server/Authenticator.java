package com.nokia.em.poseidon.comm.http.server;

import java.net.Socket;

import com.nokia.em.poseidon.comm.common.CommListener;
import com.nokia.em.poseidon.comm.common.TransferListener;

/**
 * A filter that answers the requests of accepted connections. The registry
 * gives each connection to a clone of the filter.
 */
public interface Authenticator {

  /**
   * Handle a connection.
   * 
   * @return true if the connection was handled
   */
  public boolean doFilter(Socket socket);

  /**
   * Each accepted connection goes to its own clone, so a clone must not share per-connection state
   * with the filter it was cloned from.
   */
  public Authenticator clone();

  public void stop();

  public void setName(String name);

  public String getServerName();

  public boolean setServerName(String name);

  /**
   * Answer the requests of a connection.
   * 
   * @return true if the connection could be served
   */
  public boolean serve(Socket socket);

  public void addListener(CommListener listener);

  public void removeListener(CommListener listener);

  public void addTransferListener(TransferListener listener);

  public void removeTransferListener(TransferListener listener);
}
