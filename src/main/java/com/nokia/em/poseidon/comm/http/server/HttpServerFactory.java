package com.nokia.em.poseidon.comm.http.server;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;

import com.nokia.em.poseidon.comm.http.HttpConstants.AuthType;

public class HttpServerFactory {

  /**
   * Context registries created by this factory.
   */
  private static List<ContextRegistry> serverList = new ArrayList<ContextRegistry>();

  /**
   * Create a new context registry and keep track of it.
   */
  public static ContextRegistry create() {
    ContextRegistry server = new ContextRegistry();
    serverList.add(server);
    return server;
  }
  
  /**
   * Create a server implementation for secure or unsecure operation mode and
   * an authentication implementation with (default) a specific authentication
   * type such as basic, digest, or no auth.
   */
  public static ContextRegistry create(boolean secure, AuthType authType) {
    return create(secure, authType, null);
  }
  
  /**
   * Create a server implementation for secure or unsecure operation mode and
   * an authentication implementation with (default) a specific authentication
   * type such as basic, digest, or no auth. The port range is set in the
   * returned context registry; its first entry is used as the port.
   */
  public static ContextRegistry create(boolean secure, AuthType authType, int[] ports) {
    int port = (ports!=null&&ports.length>0?ports[0]:-1);
    return create(secure, authType, null, null, null, port, null, null, ports);
  }
  
  /**
   * Create a server implementation for secure or unsecure operation mode and
   * an authentication implementation with a specific authentication type such
   * as basic, digest, or no auth.
   */
  public static ContextRegistry create(boolean secure, AuthType authType,
    String realm, String authName, String authPassword, int port,
    String serverStorePath, String serverStorePassword) {
    return create(secure, authType, realm, authName, authPassword, port,
        serverStorePath, serverStorePassword, null);
  }

  /**
   * Create a server implementation for secure or unsecure operation mode and
   * an authentication implementation with a specific authentication type such
   * as basic, digest, or no auth.
   */
  public static ContextRegistry create(boolean secure, AuthType authType,
    String realm, String authName, String authPassword, int port,
    String serverStorePath, String serverStorePassword,
    String caStorePath, String caStorePassword) {
    return create(secure, authType, realm, authName, authPassword, port,
        serverStorePath, serverStorePassword, caStorePath, caStorePassword, null);
  }

  /**
   * Create a server implementation for secure or unsecure operation mode and
   * an authentication implementation with a specific authentication type such
   * as basic, digest, or no auth.
   */
  public static ContextRegistry create(boolean secure, AuthType authType,
    String realm, String authName, String authPassword, int port,
    String serverStorePath, String serverStorePassword, int[] ports) {
    return create(secure, authType, realm, authName, authPassword, port,
        serverStorePath, serverStorePassword, null, null, ports);
  }

  /**
   * Create a specific configured http server whose type of implementation is
   * subject to the provided parameters of operation mode (secure/unsecure)
   * and authentication (type, name/password and realm).
   * 
   * @return A new implementation of a new server instance.
   */
  public static ContextRegistry create(boolean secure, AuthType authType,
    String realm, String authName, String authPassword, int port,
    String serverStorePath, String serverStorePassword,
    String caStorePath, String caStorePassword,
    int[] ports) {

    ContextRegistry server = HttpServerFactory.create();

    HttpContext httpContext = HttpServerFactory.newServer(secure);
    httpContext.setPortRange(ports);
    server.addContext(httpContext.getName(), httpContext);

    Authenticator authenticator = HttpServerFactory.newAuthenticator(authType);
    server.addGlobalFilter(authenticator);

    HttpServerFactory.configureServers(server.getContexts().values(), port,
        serverStorePath, serverStorePassword, caStorePath, caStorePassword, ports);

    HttpServerFactory.configureAuthenticators(server.getGlobalFilters(), realm,
        authName, authPassword);

    server.addFilter(httpContext, authenticator);
    httpContext.setHandler(server);
    authenticator.setName(authenticator.getClass().toString());

    return server;
  }

  /**
   * Drop destroyed registries and return the remaining ones.
   * 
   */
  public static List<ContextRegistry> getRunning() {
    List<ContextRegistry> active = new ArrayList<ContextRegistry>();
	for (ContextRegistry server : serverList) {
	  if (server.isDestroyed() == false) {
		active.add(server);
	  }
	}
    serverList.clear();
    serverList.addAll(active);
    return serverList;
  }

  /**
   * Create a server implementation for secure or unsecure operation mode.
   * 
   */
  private static HttpContext newServer(boolean secure) {
    if (secure) {
      return new SslServer(SslServer.class.getName());
    }
    return new SocketHttpServer(SocketHttpServer.class.getName());
  }

  /**
   * Create an authenticator subject to the provided authentication type.
   * 
   */
  private static Authenticator newAuthenticator(AuthType authType) {
    if (authType.equals(AuthType.AUTHENTICATION_BASIC)
        || authType.equals(AuthType.AUTHENTICATION_DIGEST)) {
      DigestAuthenticator digAuth = new DigestAuthenticator();
      digAuth.setAuthType(authType);
      return digAuth;
    }
    return new DefaultAuthenticator();
  }

  /**
   * Re-configure an existing implementation of a server for a new provided
   * configuration parameters.
   * 
   */
  private static void configureServers(Collection<HttpContext> servers, int port,
    String serverStorePath, String serverStorePassword, 
    String caStorePath, String caStorePassword,
    int[] portRange) {
    for (HttpContext httpContext : servers) {
      if (port != -1) {
        httpContext.setPort(port);
      }
      if (portRange != null) {
        httpContext.setPortRange(portRange);
      }

      if(httpContext instanceof SslServer) {
        if (serverStorePath != null) {
          ((SslServer) httpContext).setKeyStorePath(serverStorePath);
        }
        if (serverStorePassword != null) {
          ((SslServer) httpContext).setKeyStorePassword(serverStorePassword);
          ((SslServer) httpContext).setKeyPassword(serverStorePassword);
        }
        if (caStorePath != null) {
          ((SslServer) httpContext).setNeedClientAuth(true);
          ((SslServer) httpContext).setTrustStorePath(caStorePath);
          ((SslServer) httpContext).setTrustStorePassword(caStorePassword.toCharArray());
        }
      }
	}
  }

  /**
   * Re-configure an existing implementation of an authentication for a new
   * provided configuration parameters.
   * 
   */
  private static void configureAuthenticators(List<Authenticator> authenticators,
    String realm, String authName, String authPassword) {
    for (Authenticator authenticator : authenticators) {
      if (authenticator instanceof DigestAuthenticator) {
        if (realm != null) {
          ((DigestAuthenticator) authenticator).setRealm(realm);
        }
        if (authName == null) {
          continue;
        }
        ((DigestAuthenticator) authenticator).setCredentials(authName,
            authPassword);
        continue;
      }
      if ((authenticator instanceof DefaultAuthenticator) && realm != null) {
        ((DefaultAuthenticator) authenticator).setRealm(realm);
      }
	}
  }
}
