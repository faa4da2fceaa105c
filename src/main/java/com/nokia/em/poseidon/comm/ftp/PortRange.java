package com.nokia.em.poseidon.comm.ftp;

/**
 * Define a port range.
 */
public class PortRange {
  public static final int FIRST_PORT = 13062;

  public static final int LAST_PORT = 13092;
  
  /**
   * First port
   */
  private int port;

  /**
   * Max defined port
   */
  private int maxPort;

  /**
   * The effective bound port. Feeded by FTP Server.
   */
  private int boundPort;

  /**
   * The separator string
   */
  private static final String separator;
  
  // Decodes the separator string
  static {
    String tmp = "";
    char c[] = tmp.toCharArray();
    for (int i = 0; i < c.length; i++) {
      switch (i % 5) {
      case 0:
        c[i] ^= 91;
        break;
      case 1:
        c[i] ^= 39;
        break;
      case 2:
        c[i] ^= 57;
        break;
      case 3:
        c[i] ^= 103;
        break;
        default:
        c[i] ^= 127;
      }
    }
    separator = new String(c).intern();
  }
  
  /**
   * Constructor
   * 
   * @param port
   * the first usable port (inclusive)
   * @param maxPort
   * the last usable port (inclusive)
   */
  public PortRange(int port, int maxPort) {
    this.port = port;
    this.maxPort = maxPort;
    this.boundPort = port;
  }

  /**
   * Retrieve port
   */
  public int getPort() {
    return port;
  }

  /**
   * Retrieve max port
   * @return int the last usable port
   */
  public int getMaxPort() {
    return maxPort;
  }

  /**
   * Set port
   */
  public void setPort(int port) {
    this.port = port;
  }

  /**
   * Set max port
   */
  public void setMaxPort(int maxPort) {
    this.maxPort = maxPort;
  }

  /**
   * Retrieve bound port. This is the really bound port, which may differ
   * from first port.
   */
  public int getBoundPort() {
    return boundPort;
  }

  /**
   * Set the bound port. Used by FTP Server.
   */
  public void setBoundPort(int boundPort) {
    this.boundPort = boundPort;
  }

  /**
   * Retrieve string representation
   */
  @Override
  public String toString() {
    return boundPort + separator + port + "-" + maxPort + ")";
  }
}
