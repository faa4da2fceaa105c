package com.nokia.em.poseidon.comm.ftp;

import java.io.IOException;
import java.io.InterruptedIOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

import org.apache.log4j.Logger;

import com.nokia.em.poseidon.util.concurrency.NamedThread;

/**
 * Simple FTP Server implementation.
 */
public class FtpServer {

  /**
   * The configuration of this server
   */
  private FtpConfig config;

  /**
   * The state of the server
   */
  private boolean running = false;

  /**
   * All active sessions (synchronized)
   */
  private List sessions = Collections.synchronizedList(new ArrayList());

  /**
   * The ftp server socket thread
   */
  private Thread thread;

  /**
   * The socket on which server is waiting for client connections
   */
  private ServerSocket serverSocket;

  /**
   * All attached listeners
   */
  private List listeners = Collections.synchronizedList(new ArrayList(5));

  /**
   * The Log4j logger
   */
  private Logger log = Logger.getLogger(FtpServer.class);

  /**
   * Log messages and thread names, stored encoded
   */
  private static final String messages[];

  static {
    String encoded[] = { "", "", "", "", "", "", "", "", "", "", "", "",
      "", "", "", "", "", "", "", "", "", "" };
    messages = new String[encoded.length];
    for (int index = 0; index < encoded.length; index++) {
      char c[] = encoded[index].toCharArray();
      for (int i = 0; i < c.length; i++) {
        switch (i % 5) {
        case 0:
          c[i] ^= 121;
          break;
        case 1:
          c[i] ^= 42;
          break;
        case 2:
          c[i] ^= 121;
          break;
        case 3:
          c[i] ^= 95;
          break;
          default:
          c[i] ^= 22;
        }
      }
      messages[index] = new String(c).intern();
    }
  }
  
  /**
   * Default contructor
   */
  public FtpServer() {
    config = new FtpConfig();
  }

  /**
   * Start the FTP Server.
   * 
   * @exception FtpException
   * Thrown when an error occured during server initialization.
   */
  public void start() throws FtpException {
	if (!isStarted()) {
      bindServerSocket();
      thread = new NamedThread(new AcceptTask(), messages[14] + config.getName());
      thread.start();
      log.debug(messages[15] + config.getPortRange());
    } else {
      log.debug(messages[16]);
    }
  }

  /**
   * Stop the FTP Server. Stopping is asynchronous
   */
  public void stop() {
    running = false;
  }

  /**
   * Is FTP server started ?
   * 
   * @return boolean true if server is running, else false
   */
  public boolean isStarted() {
    return (thread != null) ? true : false;
  }

  /**
   * Retrieve this server configuration.
   * 
   * @return FtpConfig the FTP server configuration
   */
  public FtpConfig getConfig() {
    return config;
  }

  /**
   * Retrieve the actual opened sessions. A copy of the real sessions is
   * made. Closing all sessions from this list has no impact on server
   * sessions.
   * 
   * @return all Ftp sessions
   */
  public Collection getSessions() {
    return new ArrayList(sessions);
  }

  /**
   * Find the opened FTP sessions for a given account.
   * 
   * @param userName
   * the user name to search
   * @return a collection of {@link FtpSession sessions} (may be empty)
   */
  public Collection findSessions(String userName) {
    final Collection sessions = new ArrayList(5);
    // Loops on existing sessions
    Iterator it = new ArrayList(getSessions()).iterator();
    while (it.hasNext()) {
      FtpSession session = (FtpSession)it.next();
      if (session.getAccount().getUserName().equals(userName))
      {
          sessions.add(session);
      }
    }
    return sessions;
  }

  /**
   * Get an FTP Server entry.
   * 
   * @param userName
   * Entry user name
   * @return FtpAccount the FTP server entry
   */
  public FtpAccount getEntry(String userName) {
    return config.findEntry(userName);
  }

  /**
   * Attach a new listener
   * 
   * @param listener
   * the new listener
   */
  public void addListener(FtpServerListener listener) {
    if (listener != null) {
      synchronized (listeners) {
        if (!listeners.contains(listener))
        {
            listeners.add(listener);
        }
      }
    }
  }

  /**
   * Remove a listener
   * 
   * @param listener
   * the listener to remove
   */
  public void removeListener(FtpServerListener listener) {
    synchronized (listeners) {
      listeners.remove(listener);
    }
  }

  /**
   * Cleaning a FTP session when closed.
   * 
   * @param session
   * the closed session
   */
  protected void removeSession(FtpSession session) {
    sessions.remove(session);
  }

  /**
   * Fires a "session opened" event.
   * 
   * @param newSession
   * the new session
   */
  protected void fireSessionOpened(FtpSession newSession) {
    if (isStarted() && newSession != null) {
      synchronized (listeners) {
        Iterator iterator = new ArrayList(listeners).iterator();
        while (iterator.hasNext()) {
          try {
            ((FtpServerListener) iterator.next()).sessionOpened(newSession);
          } catch (Throwable t) {
            log.error(messages[1], t);
          }
        }
      }
    }
  }

  /**
   * Notify listeners the start of a new data transfer.
   * 
   * @param account
   * the account of the data transfer
   * @param boundAddress
   * the address of the data transfer
   */
  protected void fireTransferEvent(FtpAccount account,
      InetSocketAddress boundAddress) {
    if (isStarted() && account != null && boundAddress != null) {
      synchronized (listeners) {
        Iterator iterator = new ArrayList(listeners).iterator();
        while (iterator.hasNext()) {
          try {
            ((FtpServerListener) iterator.next()).transferEvent(
                account, boundAddress);
          } catch (Throwable t) {
            log.error(messages[13], t);
          }
        }
      }
    }
  }

  /**
   * The Ftp Server task
   */
  final void run() {
    // Execute loop
    running = true;
    log.info(messages[21]);
    notifyStarted();
    acceptLoop();
    notifyStopped();
    releaseResources();
  }

  /**
   * Select first available port within defined range
   */
  private void bindServerSocket() throws FtpException {
    PortRange portRange = config.getPortRange();
    InetAddress bindAddress = config.getBindAddress();

    // Select port within defined range
    log.debug(messages[2] + config.getPortRange());
    for (int selectedPort = portRange.getPort(); selectedPort <= portRange
        .getMaxPort(); selectedPort++) {
      log.debug(messages[7] + selectedPort);
      try {
        if (bindAddress == null) {
          serverSocket = new ServerSocket(selectedPort);
        } else {
          serverSocket = new ServerSocket(selectedPort, 50, bindAddress);
        }
        log.debug(messages[4] + selectedPort + messages[5]);
        config.getPortRange().setBoundPort(selectedPort);

        // accept() times out so that a stop request is noticed
        serverSocket.setSoTimeout(2000);
        break;
      } catch (IOException e) {
        log.debug(messages[8] + selectedPort
      	      + ((bindAddress == null) ? "" : (messages[6] + bindAddress.getHostAddress())));
      }
    }

    if (serverSocket == null) {
      throw new FtpException(messages[3]);
    }
  }

  /**
   * Closes properly a server socket
   */
  private void closeServerSocket(ServerSocket serverSocket) {
    if (serverSocket != null) {
      try {
        serverSocket.close();
      } catch (Throwable t) {
        ;
      }
    }
  }

  /**
   * Closes properly a socket
   */
  private void closeSocket(Socket socket) {
    if (socket != null) {
      try {
        socket.close();
      } catch (Throwable t) {
        ;
      }
    }
  }

  /**
   * Accept incoming connections
   */
  private void acceptLoop() {
    while (running) {
      Socket socket = null;
      try {
        socket = serverSocket.accept();
      } catch (InterruptedIOException e) {
        continue;
      } catch (Throwable t) {
        log.error(messages[12], t);
        continue;
      }
      if (running) {
        log.debug(messages[11] + socket.getRemoteSocketAddress());
        handleConnection(socket);
      } else {
        try {
          socket.close();
        } catch (IOException e) {
          ;
        }
      }
    }
  }

  /**
   * Handle incoming session
   * 
   * @param socket
   * the connected socket
   */
  private void handleConnection(Socket socket) {
    FtpSession session;
    try {
      session = new FtpSession(this, socket);
    } catch (Throwable t) {
      if (t instanceof IOException)
      {
          log.error(messages[19], t);
      }
      else
      {
          log.fatal(messages[18], t);
      }
      closeSocket(socket);
      return;
    }
    sessions.add(session);
    new NamedThread(new SessionTask(session), messages[20] 
      + socket.getInetAddress().getHostAddress() + messages[17] 
      + socket.getPort()).start();
  }

  /**
   * Realease resources. Used when server stops
   */
  private void releaseResources() {
    closeServerSocket(serverSocket);
    // Close all active sessions
    closeSessions();

    // Release info
    log.info(messages[0]);
    listeners.clear();
    running = false;
    thread = null;
    serverSocket = null;
  }

  /**
   * Close properly active sessions
   */
  private void closeSessions() {
    Iterator it = new ArrayList(getSessions()).iterator();
    while (it.hasNext()) {
      FtpSession session = (FtpSession) it.next();
      session.close();
    }
    sessions.clear();
  }

  /**
   * Notify that server is started
   */
  private void notifyStarted() {
    synchronized (listeners) {
      Iterator iterator = new ArrayList(listeners).iterator();
      while (iterator.hasNext()) {
        try {
          ((FtpServerListener) iterator.next()).serverStarted();
        } catch (Throwable t) {
          log.error(messages[10], t);
        }
      }
    }
  }

  /**
   * Notify that server is stopped
   */
  private void notifyStopped() {
    synchronized (listeners) {
      Iterator iterator = new ArrayList(listeners).iterator();
      while (iterator.hasNext()) {
        try {
          ((FtpServerListener) iterator.next()).serverStopped();
        } catch (Throwable t) {
          log.error(messages[9], t);
        }
      }
    }
  }
  
  /**
   * The FTP server processing task
   */
  private class AcceptTask implements Runnable {
    public void run() {
      FtpServer.this.run();
    }
  }

  /**
   * A Ftp session task.
   */
  private class SessionTask implements Runnable {

    /**
     * The controlling session
     */
    private FtpSession ftpSession;

    /**
     * Constructs a session task
     * 
     * @param session
     * the controlling session
     */
    protected SessionTask(FtpSession session) {
      ftpSession = session;
    }

    /**
     * Execute session processing
     */
    public void run() {
      ftpSession.run();
    }
  }
}
