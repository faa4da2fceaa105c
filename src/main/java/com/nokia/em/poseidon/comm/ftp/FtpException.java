package com.nokia.em.poseidon.comm.ftp;

/**
 * Signals a failure of the FTP server or client.
 */
public class FtpException extends Exception {

  /**
   * Switch read by the connections; stays false.
   */
  public static boolean ENABLED;

  /**
   * Constructs an exception with the given message.
   * 
   * @param message
   * the detail message
   */
  public FtpException(String message) {
    // The message is a reply text, a command name or an I/O message, and may be empty.
    super(message);
  }
}
