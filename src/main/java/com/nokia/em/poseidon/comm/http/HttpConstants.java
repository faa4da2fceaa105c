package com.nokia.em.poseidon.comm.http;

/**
 * Constants of the HTTP server and client.
 */
public class HttpConstants {

  /**
   * The password used when none is given
   */
  public static final char[] DEFAULT_PASSWORD = {};

  /**
   * The protocol family of a secure connection
   */
  public enum SslType {
    /**
     * TrustConfig uses this name, "TLS", for its SSL context.
     */
    SSL, TLS
  }

  /**
   * The authentication asked by the server and given by the client
   */
  public enum AuthType {
    /**
     * In TrustConfig only BASIC adds a header.
     */
    AUTHENTICATION_OFF, AUTHENTICATION_BASIC, AUTHENTICATION_DIGEST
  }
}
