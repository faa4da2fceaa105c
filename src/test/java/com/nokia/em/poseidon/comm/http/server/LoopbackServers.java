package com.nokia.em.poseidon.comm.http.server;

import java.io.IOException;
import java.net.InetAddress;
import java.net.ServerSocket;

import com.nokia.em.poseidon.comm.http.HttpConstants.AuthType;

/**
 * Test servers made by HttpServerFactory whose socket listens on 127.0.0.1
 * only.
 */
public class LoopbackServers {

  /**
   * @return a free port of 127.0.0.1
   */
  public static int freePort() throws IOException {
    // Port 0 lets the system choose the port. The probe is closed on return so that the server can
    // bind the same port.
    try (ServerSocket probe = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
      return probe.getLocalPort();
    }
  }

  /**
   * Create a plain server with the factory, then move its filters to an
   * equal server bound to 127.0.0.1, and start it.
   */
  public static ContextRegistry start(AuthType authType, String folder, String user, String password, int port) {
    // A range of {port, port} allows that single port only.
    ContextRegistry registry = HttpServerFactory.create(false, authType, folder, user, password, -1, null, null,
        new int[] { port, port });
    // The factory's own server is dropped. Its first global filter is kept so that authentication
    // still follows authType.
    Authenticator filter = registry.getGlobalFilters().get(0);
    registry.removeContext(SocketHttpServer.class.getName());
    SocketHttpServer server = new SocketHttpServer(SocketHttpServer.class.getName()) {
      @Override
      protected ServerSocket createSocket(int p) throws IOException {
        // Listens on the loopback address only, with a backlog of 50.
        return socketFactory.createServerSocket(p, 50, InetAddress.getLoopbackAddress());
      }
    };
    server.setPortRange(new int[] { port, port });
    registry.addFilter(server, filter);
    // The handler must be set before start so that requests reach the registry's contexts.
    server.setHandler(registry);
    registry.start();
    return registry;
  }
}
