package com.nokia.em.poseidon.comm.ftp;

/**
 * Host and credentials of an external FTP server.
 */
public class FtpSettings {

  public String host;

  public String username;

  /**
   * A char array, unlike a String, can be overwritten after use.
   */
  public char[] password;
}
