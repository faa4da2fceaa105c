package com.nokia.em.poseidon.comm.http.server;

import java.io.IOException;
import java.net.BindException;
import java.net.ServerSocket;
import java.net.Socket;

import javax.net.ServerSocketFactory;

import org.apache.log4j.Logger;

import com.nokia.em.poseidon.util.concurrency.ThreadPool;

/**
 * <p>
 * The SocketHttpServer class is a simple wrapper for a ServerSocket. In
 * addition to accepting connections it stores the handler and dispatches
 * the accepted connections to it.
 * </p>
 * 
 */
public class SocketHttpServer implements HttpContext, Runnable {
/**
 * The logger
 */
  protected Logger log;

/**
 * The ServerSocket
 */
  protected ServerSocket serverSocket;

/**
 * The port.
 */
  protected int port = 80;

/**
 * Whether the port was set explicitly and should be tried first
 */
  protected boolean portExplicit;

/**
 * Lower and upper port to scan when binding
 */
  protected int[] portRange;

/**
 * The Handler
 */
  protected ContextRegistry handler;

/**
 * The server name
 */
  protected String serverName;

/**
 * The server socket factory
 */
  protected ServerSocketFactory socketFactory;

/**
 * The running flag
 */
  protected boolean running = false;

  /**
   * Construct the server using the ServerSocketFactory.getDefault()
   * method
   */
  public SocketHttpServer(String name) {
    this.serverName = name;
    this.socketFactory = ServerSocketFactory.getDefault();

    log = Logger.getLogger(getClass());
    log.debug(messages[19]);

  }

  /**
   * Create the server socket by using first the provided (default) port if
   * initially provided, or by trying range scanning between the provided
   * lower and upper ports if provided
   * 
   */
  protected ServerSocket bindServerSocket()
    throws IOException, BindException {
    if (portExplicit) {
      try {
        return createSocket(this.port);
      } catch (BindException e) {
        log.trace(messages[22] + this.port + e);
      }
    }
    if (portRange != null && portRange.length==2) {
      int inc = (portRange[0]<portRange[1])?1:-1;
      for (int p = portRange[0]; p != portRange[1]+inc; p += inc) {
        try {
          ServerSocket serverSocket = createSocket(p);
          port = p;
          return serverSocket;
        } catch (BindException e) {
          log.trace(messages[21] + p + e);
        }
      }
    }
    return createSocket(this.port);
  }

  /**
   * Create the server socket using the configured socket factory
   * 
   */
  protected ServerSocket createSocket(int port)
    throws IOException, BindException {
    return this.socketFactory.createServerSocket(port);
  }

  /**
   * Get the name of the server
   * 
   */
  public String getName() {
    return serverName;
  }

  /**
   * Get the path under which the server is registered: its name
   */
  public String getPath() {
    return getName();
  }

  /**
   * Get the kind of server: 0 for plain sockets
   */
  public int getType() {
    return 0;
  }

  /**
   * Override the default port for this server.
   */
  public void setPort(int port)
    throws IllegalStateException {
    if (running) {
      throw new IllegalStateException(messages[5]);
    }
    this.portExplicit = true;
    this.port = port;
  }

  /**
   * Get the port
   */
  public int getPort() {
    return this.port;
  }

  /**
   * Get the port range to scan for
   */
  public int[] getPortRange() {
    return portRange;
  }

  /**
   * Set the port range to scan for
   */
  public void setPortRange(int[] portRange)
    throws IllegalStateException {
    if (running) {
      throw new IllegalStateException(messages[20]);
    }
    this.portRange = portRange;
  }

  /**
   * Set the handler to which accepted connections are dispatched.
   */
  public void setHandler(ContextRegistry contextRegistry) {
    this.handler = contextRegistry;
    log.trace(messages[17] + this.serverName + messages[18]);
  }

  /**
   * Stop the server by closing the server socket
   */
  public void stop(ContextRegistry registry) {
    try {
      running = false;
      serverSocket.close();
      serverSocket = null;
      log.debug(messages[9] + this.serverName + messages[7] + this.port);
    } catch (NullPointerException npe) {
      log.error(messages[8]);
    } catch (Exception e) {
      log.error(messages[6], e);
    }
  }

  /**
   * Start the server. This method must be called after setHandler
   */
  public void start()
    throws BindException {
    try {
      log.debug(messages[0]);
      serverSocket = bindServerSocket();
      running = true;
      Thread handlerThread = new Thread(
        this,
        this.serverName 
          + "" + serverSocket.getLocalPort()
          + "" 
          + messages[2]);
      handlerThread.setDaemon(true);
      handlerThread.start();
    } catch (BindException e) {
      log.error(messages[1]);
      throw e;
    } catch (IOException e) {
      log.error(messages[4] + e);
      throw (BindException) new BindException(String.valueOf(e)).initCause(e);
    } catch (Exception e) {
      log.error(messages[3] + e);
      throw (BindException) new BindException(String.valueOf(e)).initCause(e);
    }
  }

  /**
   * Indicate whether this server is running
   */
  public boolean isRunning() {
    return this.running;
  }

  /**
   * Main loop for this thread. Sits and waits for a connection which is then
   * handed to the thread pool to be dispatched to the handler.
   */
  public void run() {
    try {
      log.debug(messages[14] + this.serverName
        + messages[11] + this.port);
      while (running) {
        log.trace(messages[16]);
        final Socket client = serverSocket.accept();
        log.debug(messages[12] + this.serverName
          + messages[10] + client.getInetAddress() + ""
          + client.getPort());
        Thread dispatchThread = new Thread() {
          private static final String tracePrefix = 
            "";
          public void run() {
            log.trace(tracePrefix 
                + client.getInetAddress() + ""
                + client.getPort());
            handler.dispatch(client, SocketHttpServer.this);
          }
        };
        ThreadPool.getInstance().execute(dispatchThread);
      }
    } catch (IOException e) {
      log.debug(messages[13] + e);
    } catch (Exception e) { // Unexpected error
      log.error(messages[15]
          + e);
    }
  }

  /**
   * Messages are stored XOR-encoded and decoded once when the class is loaded.
   */
  private static final String[] messages;
  static {
    String[] encoded = new String[] {
      "", "", "", "", "", "", "", "", "", "", "", "",
      "", "", "", "", "", "", "", "", "", "", ""
    };
    String[] m = new String[encoded.length];
    for (int i = 0; i < encoded.length; i++) {
      char[] data = encoded[i].toCharArray();
      for (int n = 0; n < data.length; n++) {
        data[n] ^= n % 5 == 0? 73 :
            n % 5 == 1? 14 :
            n % 5 == 2? 15 :
            n % 5 == 3? 15 :
              54;
      }
      m[i] = new String(data).intern();
    }
    messages = m;
  }
}
