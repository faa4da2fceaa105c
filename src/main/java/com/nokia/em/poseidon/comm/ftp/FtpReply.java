package com.nokia.em.poseidon.comm.ftp;

/**
 * A FTP reply: the three digit code and the text as read.
 */
public class FtpReply {

  private String code;

  private String text;

  public FtpReply(String code, String text) {
    this.code = code;
    this.text = text;
  }

  public String getCode() {
    return code;
  }

  public String getText() {
    return text;
  }

  @Override
  public String toString() {
    // Gives the reply text as read, so logs and messages show the full line.
    return text;
  }
}
