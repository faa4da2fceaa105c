/*
 * Runs the HTTP server on a free loopback port, serving a temporary folder that holds one file,
 * with a second file placed beside that folder, outside it. Three tests start it through
 * LoopbackServers.start, with authentication off, basic or digest, and request files with
 * HttpURLConnection to check status codes and bodies. The last two tests build a ContextRegistry
 * by hand to check that a failed SSL set-up is not reported as started and that a filter added for
 * one server does not become global. tearDown destroys whatever registry the test stored.
 */
package com.nokia.em.poseidon.comm.http.server;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.InetAddress;
import java.net.PasswordAuthentication;
import java.net.ServerSocket;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Base64;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.rules.Timeout;

import com.nokia.em.poseidon.comm.http.HttpConstants.AuthType;

/**
 * The HTTP server answering GET requests for the files of its folder on
 * 127.0.0.1.
 */
public class HttpServerTest {

  @Rule
  public TemporaryFolder folder = new TemporaryFolder();

  @Rule
  public Timeout timeout = Timeout.seconds(30);

  private File served;

  private int port;

  private ContextRegistry registry;

  @Before
  public void setUp() throws Exception {
    served = folder.newFolder();
    Files.write(new File(served, "a.txt").toPath(), "served content".getBytes());
    // outside.txt sits in the parent of the served folder, so it can be reached only by a request
    // that climbs out of that folder.
    Files.write(new File(folder.getRoot(), "outside.txt").toPath(), "private".getBytes());
    // Only the port is chosen here; each test starts its own server on it.
    port = LoopbackServers.freePort();
  }

  @After
  public void tearDown() {
    // registry stays null in a test that fails before assigning it.
    if (registry != null) {
      registry.destroy();
    }
  }

  @Test
  public void answersGetWithServedFile() throws Exception {
    registry = LoopbackServers.start(AuthType.AUTHENTICATION_OFF, served.getPath(), null, null, port);
    assertTrue(registry.isStarted());
    HttpURLConnection connection = open("/a.txt", null);
    assertEquals(200, connection.getResponseCode());
    assertArrayEquals("served content".getBytes(), readAll(connection.getInputStream()));
    assertEquals(404, open("/missing.txt", null).getResponseCode());
    // %2e%2e is the percent-encoded "..", so this names ../outside.txt; the server must answer 404
    // instead of returning the file.
    assertEquals(404, open("/%2e%2e/outside.txt", null).getResponseCode());
  }

  @Test
  public void basicAuthenticationRefusesWithoutCredentials() throws Exception {
    registry = LoopbackServers.start(AuthType.AUTHENTICATION_BASIC, served.getPath(), "user", "pw", port);
    HttpURLConnection connection = open("/a.txt", null);
    assertEquals(401, connection.getResponseCode());
    assertTrue(connection.getHeaderField("WWW-Authenticate").startsWith("Basic"));
    // A Basic header with the wrong password is refused with 401, just as a request with no
    // header.
    assertEquals(401, open("/a.txt", "user:wrong").getResponseCode());
    // each connection is served by a clone, which must keep realm and credentials
    connection = open("/a.txt", "user:pw");
    assertEquals(200, connection.getResponseCode());
    assertArrayEquals("served content".getBytes(), readAll(connection.getInputStream()));
  }

  @Test
  public void digestAuthenticationAcceptsJdkClient() throws Exception {
    registry = LoopbackServers.start(AuthType.AUTHENTICATION_DIGEST, served.getPath(), "user", "pw", port);
    // Without an authenticator the JDK client cannot answer the digest challenge, so the first
    // request ends in 401.
    assertEquals(401, open("/a.txt", null).getResponseCode());
    // The default Authenticator is shared by the whole JVM, so it is reset in the finally block to
    // keep it from affecting other tests.
    java.net.Authenticator.setDefault(new java.net.Authenticator() {
      @Override
      protected PasswordAuthentication getPasswordAuthentication() {
        return new PasswordAuthentication("user", "pw".toCharArray());
      }
    });
    try {
      HttpURLConnection connection = open("/a.txt", null);
      assertEquals(200, connection.getResponseCode());
      assertArrayEquals("served content".getBytes(), readAll(connection.getInputStream()));
    } finally {
      java.net.Authenticator.setDefault(null);
    }
  }

  @Test
  public void failedSslSetupIsNotReportedAsStarted() throws Exception {
    registry = new ContextRegistry();
    // Binds the SSL server socket to the loopback address with a backlog of 50, using the server's
    // socketFactory.
    SslServer server = new SslServer(SslServer.class.getName()) {
      @Override
      protected ServerSocket createSocket(int p) throws IOException {
        return socketFactory.createServerSocket(p, 50, InetAddress.getLoopbackAddress());
      }
    };
    server.setPortRange(new int[] { port, port });
    // The keystore file does not exist, so the SSL set-up cannot succeed.
    server.setKeyStorePath(new File(folder.getRoot(), "missing.p12").getPath());
    registry.addFilter(server, new DefaultAuthenticator());
    server.setHandler(registry);
    try {
      // start must throw a RuntimeException, and after it isStarted must still be false.
      registry.start();
      fail("started without SSL set-up");
    } catch (RuntimeException e) {
      assertFalse(registry.isStarted());
    }
  }

  @Test
  public void aFilterForOneContextIsNotMadeGlobal() {
    registry = new ContextRegistry();
    // The filter is added for one SocketHttpServer, so the registry's list of global filters must
    // stay empty.
    registry.addFilter(new SocketHttpServer(SocketHttpServer.class.getName()), new DefaultAuthenticator());
    assertTrue(registry.getGlobalFilters().isEmpty());
  }

  private HttpURLConnection open(String path, String credentials) throws IOException {
    // Connect and read timeouts of five seconds make a hung server fail the test before the
    // 30-second rule ends it.
    HttpURLConnection connection = (HttpURLConnection) new URL("http://127.0.0.1:" + port + path).openConnection();
    connection.setConnectTimeout(5000);
    connection.setReadTimeout(5000);
    if (credentials != null) {
      // For "user:pw" this sends "Basic " followed by the Base64 of those UTF-8 bytes.
      connection.setRequestProperty("Authorization",
          "Basic " + Base64.getEncoder().encodeToString(credentials.getBytes(StandardCharsets.UTF_8)));
    }
    return connection;
  }

  private static byte[] readAll(InputStream input) throws IOException {
    // The stream is closed in the finally block even when reading throws.
    try {
      return input.readAllBytes();
    } finally {
      input.close();
    }
  }
}
