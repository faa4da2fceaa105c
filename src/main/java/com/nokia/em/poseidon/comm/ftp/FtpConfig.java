package com.nokia.em.poseidon.comm.ftp;

import java.net.InetAddress;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The configuration of a {@link FtpServer}: name, port range, bind address
 * and accounts.
 */
public class FtpConfig {

  private String name = "";

  private PortRange portRange = new PortRange(PortRange.FIRST_PORT,
      PortRange.LAST_PORT);

  private InetAddress bindAddress;

  /**
   * Keyed by user name. A concurrent map, so accounts can be added while sessions look them up.
   */
  private Map<String, FtpAccount> accounts = new ConcurrentHashMap<String, FtpAccount>();

  public String getName() {
    return name;
  }

  public void setName(String name) {
    this.name = name;
  }

  public PortRange getPortRange() {
    return portRange;
  }

  public void setPortRange(PortRange portRange) {
    this.portRange = portRange;
  }

  /**
   * @return the address to bind to, or null for all addresses
   */
  public InetAddress getBindAddress() {
    return bindAddress;
  }

  public void setBindAddress(InetAddress bindAddress) {
    this.bindAddress = bindAddress;
  }

  /**
   * Add or replace an account.
   */
  public void addAccount(FtpAccount account) {
    // An account with the same user name replaces the earlier one.
    accounts.put(account.getUserName(), account);
  }

  /**
   * Find the account of a user.
   * 
   * @return the account, or null if there is none
   */
  public FtpAccount findEntry(String userName) {
    // A null user, as in PASS before USER, finds nothing. ConcurrentHashMap.get would throw on a
    // null key.
    return (userName == null) ? null : accounts.get(userName);
  }
}
