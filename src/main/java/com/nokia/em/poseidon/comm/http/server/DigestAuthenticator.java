/*
 * Adds credential checks to the file server by overriding its two hooks. isAuthorized accepts a
 * request only if its Authorization header carries the configured user and password under the
 * chosen scheme, and challenge builds the WWW-Authenticate line of the 401 answer. For digest, the
 * nonce is the current time in hex followed by the MD5 of that time and a random per-instance
 * secret. isDigestAuthorized can therefore verify a nonce it issued without storing it. Clones
 * copy the secret, so a nonce issued by one connection's clone verifies in another's.
 */
package com.nokia.em.poseidon.comm.http.server;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.util.Base64;
import java.util.HashMap;
import java.util.HexFormat;
import java.util.Map;

import com.nokia.em.poseidon.comm.http.HttpConstants.AuthType;

/**
 * Answers like {@link DefaultAuthenticator}, but only requests that carry the
 * configured credentials, by basic or digest authentication.
 */
public class DigestAuthenticator extends DefaultAuthenticator {

  private AuthType authType = AuthType.AUTHENTICATION_BASIC;

  private String user;

  private String password;

  /**
   * Key of the nonces given out; shared by the clones
   */
  private String secret = Long.toHexString(RANDOM.nextLong());

  private static final SecureRandom RANDOM = new SecureRandom();

  public void setAuthType(AuthType authType) {
    this.authType = authType;
  }

  public void setCredentials(String user, String password) {
    this.user = user;
    this.password = password;
  }

  @Override
  public Authenticator clone() {
    DigestAuthenticator copy = (DigestAuthenticator) super.clone();
    copy.authType = this.authType;
    copy.user = this.user;
    copy.password = this.password;
    copy.secret = this.secret;
    return copy;
  }

  @Override
  protected boolean isAuthorized(String header, String method, String uri) {
    String authorization = getHeader(header, "Authorization");
    // With no configured user nothing is accepted; this check also makes sure user is non-null
    // inside isDigestAuthorized.
    if (authorization == null || this.user == null) {
      return false;
    }
    if (this.authType == AuthType.AUTHENTICATION_DIGEST) {
      return isDigestAuthorized(authorization, method, uri);
    }
    if (!authorization.regionMatches(true, 0, "Basic ", 0, 6)) {
      return false;
    }
    try {
      String credentials = new String(Base64.getDecoder().decode(
          authorization.substring(6).trim()), StandardCharsets.UTF_8);
      // For user admin and password pw, the decoded text must be exactly admin:pw. Text that is
      // not Base64 throws IllegalArgumentException and is refused.
      return credentials.equals(this.user + ':' + this.password);
    } catch (IllegalArgumentException e) {
      return false;
    }
  }

  @Override
  protected String challenge() {
    if (this.authType == AuthType.AUTHENTICATION_DIGEST) {
      String time = Long.toHexString(System.currentTimeMillis());
      return "WWW-Authenticate: Digest realm=\"" + this.realm
          + "\", qop=\"auth\", nonce=\"" + time + md5(time + ':' + this.secret)
          + '"';
    }
    return "WWW-Authenticate: Basic realm=\"" + this.realm + '"';
  }

  private boolean isDigestAuthorized(String authorization, String method,
      String uri) {
    if (!authorization.regionMatches(true, 0, "Digest ", 0, 7)) {
      return false;
    }
    Map<String, String> values = new HashMap<String, String>();
    // Each comma-separated name=value pair is stored with its quotes removed; a part without =
    // before its value is dropped.
    for (String part : authorization.substring(7).split(",")) {
      int equals = part.indexOf('=');
      if (equals > 0) {
        values.put(part.substring(0, equals).trim(), part.substring(equals + 1)
            .trim().replace("\"", ""));
      }
    }
    String nonce = values.get("nonce");
    String response = values.get("response");
    if (!this.user.equals(values.get("username")) || nonce == null
        || response == null || nonce.length() <= 32) {
      return false;
    }
    // For example, a 43-character nonce splits into an 11-digit time and the 32-digit hash that is
    // recomputed below.
    String time = nonce.substring(0, nonce.length() - 32);
    if (!nonce.substring(time.length()).equals(md5(time + ':' + this.secret))) {
      return false;
    }
    // realm is the served folder, the same value the challenge sends, so the client hashes with it
    // too.
    String ha1 = md5(this.user + ':' + this.realm + ':' + this.password);
    String ha2 = md5(method + ':' + uri);
    String qop = values.get("qop");
    // Without qop the two-part form is expected; with it, nc, cnonce and qop from the header also
    // enter the hash.
    String expected = (qop == null) ? md5(ha1 + ':' + nonce + ':' + ha2)
        : md5(ha1 + ':' + nonce + ':' + values.get("nc") + ':'
            + values.get("cnonce") + ':' + qop + ':' + ha2);
    return expected.equals(response);
  }

  private static String md5(String text) {
    try {
      byte[] digest = MessageDigest.getInstance("MD5").digest(
          text.getBytes(StandardCharsets.UTF_8));
      return HexFormat.of().formatHex(digest);
    } catch (NoSuchAlgorithmException e) {
      throw new IllegalStateException(e);
    }
  }
}
