package com.nokia.em.poseidon.comm.ftp;

import java.io.File;

/**
 * An account of the FTP server: user, password and home folder.
 */
public class FtpAccount {

  private String userName;

  private String password;

  /**
   * Session paths resolve below this folder, and ".." never climbs above it.
   */
  private File homeDirectory;

  /**
   * Constructs an account.
   * 
   * @param userName
   * the user name
   * @param password
   * the password
   * @param homeDirectory
   * the folder the user sees as root
   */
  public FtpAccount(String userName, String password, File homeDirectory) {
    this.userName = userName;
    this.password = password;
    this.homeDirectory = homeDirectory;
  }

  public String getUserName() {
    return userName;
  }

  public String getPassword() {
    return password;
  }

  public File getHomeDirectory() {
    return homeDirectory;
  }
}
