package com.nokia.em.poseidon.comm.ftp;

/**
 * Signals that a connection was aborted while waiting.
 */
public class AbortException extends FtpException {

  /**
   * Constructs an exception with the given message.
   * 
   * @param message
   * the detail message
   */
  public AbortException(String message) {
    // Handlers catching FtpException also catch this.
    super(message);
  }
}
