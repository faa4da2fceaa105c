package com.nokia.em.poseidon.comm.ftp;

import java.net.InetSocketAddress;

/**
 * Receives the events of a {@link FtpServer}.
 */
public interface FtpServerListener {

  /**
   * A session has logged in.
   */
  public void sessionOpened(FtpSession session);

  /**
   * A data transfer starts for the account on the given address.
   */
  public void transferEvent(FtpAccount account, InetSocketAddress boundAddress);

  /**
   * The server accepts connections.
   */
  public void serverStarted();

  /**
   * The server has stopped.
   */
  public void serverStopped();
}
