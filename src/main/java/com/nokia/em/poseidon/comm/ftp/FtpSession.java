/*
 * Serves one client over an accepted control socket: run sends the greeting, then reads command
 * lines, parses each with FtpCommand.parse and dispatches it in handle until QUIT, end of stream
 * or close. The session state is the logged-in account, the current directory relative to the
 * account home, and a pending passive listener or active address, the passive one taking
 * precedence. The next LIST, NLST, RETR or STOR turns that into the data connection, which is
 * closed after each transfer. Client paths are normalized by resolve and mapped below the home
 * folder by toFile. The server hears of logins and transfers through its fire methods, and of the
 * session's end through removeSession.
 */
package com.nokia.em.poseidon.comm.ftp;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.apache.log4j.Logger;

/**
 * The server side of one FTP control connection: login, directory listing
 * and change, download and upload over passive or active data connections,
 * quit.
 */
public class FtpSession {

  private FtpServer server;

  private Socket socket;

  private BufferedReader reader;

  /**
   * Replies are written through this writer in the default charset and flushed one at a time.
   */
  private Writer writer;

  /**
   * The logged in account, null until the password is accepted
   */
  private FtpAccount account;

  /**
   * Name from the last USER; kept until the next USER and looked up when PASS arrives.
   */
  private String userName;

  /**
   * The current directory, relative to the account home ("/" is the home)
   */
  private String currentDirectory = "/";

  /**
   * Listener opened by PASV; it waits for the client until a transfer command accepts it.
   */
  private FtpDataConnection passiveConnection;

  /**
   * Client address from PORT; the next transfer connects to it and clears it.
   */
  private InetSocketAddress activeAddress;

  /**
   * Connection of the running transfer, set by openDataConnection and closed when the transfer
   * ends.
   */
  private FtpDataConnection dataConnection;

  /**
   * Volatile so that a close from another thread is seen by the loop in run.
   */
  private volatile boolean closed = false;

  private Logger log = Logger.getLogger(FtpSession.class);

  /**
   * Constructs a session on an accepted control connection.
   * 
   * @param server
   * the server that accepted the connection
   * @param socket
   * the control connection
   * @throws IOException
   * if the streams of the socket cannot be opened
   */
  public FtpSession(FtpServer server, Socket socket) throws IOException {
    this.server = server;
    this.socket = socket;
    // Both streams use the platform default charset.
    reader = new BufferedReader(new InputStreamReader(socket.getInputStream()));
    writer = new OutputStreamWriter(socket.getOutputStream());
  }

  /**
   * @return the logged in account, or null before login
   */
  public FtpAccount getAccount() {
    return account;
  }

  /**
   * Serve the commands of the client until it quits or the connection
   * closes.
   */
  public void run() {
    try {
      // The 220 greeting goes out before any command is read.
      reply("220", "");
      while (!closed) {
        String line = reader.readLine();
        if (line == null) {
          break;
        }
        // Blank lines are skipped rather than answered with 502.
        if (line.trim().length() == 0) {
          continue;
        }
        // handle returns false only for QUIT.
        if (!handle(FtpCommand.parse(line))) {
          break;
        }
      }
    } catch (IOException e) {
      // An IOException after close comes from the closed socket and is not logged.
      if (!closed) {
        log.debug(e);
      }
    } finally {
      // However the loop ended, the socket and data connections are closed and the server drops
      // the session.
      close();
      server.removeSession(this);
    }
  }

  /**
   * Close the control connection and any data connection.
   */
  public void close() {
    // Set first, so run, blocked in readLine, ends quietly once the socket closes.
    closed = true;
    closeDataConnections();
    try {
      socket.close();
    } catch (IOException e) {
      ;
    }
  }

  /**
   * Handle a command.
   * 
   * @return false when the session ends
   */
  private boolean handle(FtpCommand command) throws IOException {
    String name = command.getName();
    String argument = command.getArgument();
    // QUIT, USER, PASS and the four settings that are accepted and ignored work without login;
    // every other command needs an account.
    if (name.equals("QUIT")) {
      reply("221", "");
      return false;
    } else if (name.equals("USER")) {
      userName = argument;
      // A new USER logs the session out until the matching PASS.
      account = null;
      reply("331", "");
    } else if (name.equals("PASS")) {
      login(argument);
    } else if (name.equals("NOOP") || name.equals("TYPE")
        || name.equals("MODE") || name.equals("STRU")) {
      reply("200", "");
    } else if (account == null) {
      // Any command past this point that arrives before login gets 530.
      reply("530", "");
    } else if (name.equals("PWD")) {
      // The path is relative to the home, e.g. 257 "/logs".
      reply("257", '"' + currentDirectory + '"');
    } else if (name.equals("CWD")) {
      changeDirectory(argument);
    } else if (name.equals("CDUP")) {
      changeDirectory("..");
    } else if (name.equals("PASV")) {
      openPassive();
    } else if (name.equals("PORT")) {
      setActive(argument);
    } else if (name.equals("LIST") || name.equals("NLST")) {
      list(argument, name.equals("NLST"));
    } else if (name.equals("RETR")) {
      retrieve(argument);
    } else if (name.equals("STOR")) {
      store(argument);
    } else {
      // Unknown commands get 502 and the session goes on.
      reply("502", "");
    }
    return true;
  }

  private void login(String password) throws IOException {
    FtpAccount entry = server.getEntry(userName);
    // The password must match exactly; an unknown user or an account without a password gives 530.
    if (entry != null && entry.getPassword() != null
        && entry.getPassword().equals(password)) {
      account = entry;
      // Each login starts at the home folder.
      currentDirectory = "/";
      reply("230", "");
      // Listeners hear of the session only after the 230 reply is sent.
      server.fireSessionOpened(this);
    } else {
      account = null;
      reply("530", "");
    }
  }

  private void changeDirectory(String path) throws IOException {
    // CWD .. at the home stays at the home, since resolve never climbs above the root.
    String target = resolve(path);
    if (toFile(target).isDirectory()) {
      currentDirectory = target;
      reply("250", "");
    } else {
      reply("550", "");
    }
  }

  private void openPassive() throws IOException {
    // Any earlier listener or data connection is closed first, so a new PASV replaces the old one.
    closeDataConnections();
    passiveConnection = new FtpDataConnection(server.getConfig()
        .getPortRange(), socket.getLocalAddress());
    InetSocketAddress bound = passiveConnection.getBoundAddress();
    byte[] address = socket.getLocalAddress().getAddress();
    StringBuilder text = new StringBuilder("(");
    for (int i = 0; i < address.length; i++) {
      text.append(address[i] & 0xff).append(',');
    }
    text.append(bound.getPort() >> 8).append(',').append(bound.getPort() & 0xff)
        .append(')');
    reply("227", text.toString());
  }

  private void setActive(String argument) throws IOException {
    closeDataConnections();
    try {
      // The argument is h1,h2,h3,h4,p1,p2 and the port is p1*256+p2, e.g. 192,168,1,2,4,1 gives
      // port 1025.
      String[] parts = argument.split(",");
      byte[] address = new byte[4];
      for (int i = 0; i < 4; i++) {
        address[i] = (byte) Integer.parseInt(parts[i].trim());
      }
      int port = Integer.parseInt(parts[4].trim()) * 256
          + Integer.parseInt(parts[5].trim());
      InetAddress host = InetAddress.getByAddress(address);
      // The only target accepted is the client's own address; any other host gets 501.
      if (!host.equals(socket.getInetAddress())) {
        reply("501", "");
        return;
      }
      activeAddress = new InetSocketAddress(host, port);
      reply("200", "");
    } catch (RuntimeException e) {
      reply("501", "");
    }
  }

  private void list(String argument, boolean namesOnly) throws IOException {
    // Options such as -la are dropped and whatever follows the first space is the path, e.g. "-la
    // logs" lists logs.
    if (argument != null && argument.startsWith("-")) {
      int space = argument.indexOf(' ');
      argument = (space < 0) ? null : argument.substring(space + 1);
    }
    File directory = toFile(resolve(argument));
    if (!directory.exists()) {
      reply("550", "");
      return;
    }
    // A plain file is listed as a one-entry listing of itself.
    File[] files = directory.isDirectory() ? directory.listFiles()
        : new File[] { directory };
    // listFiles gives null when the folder cannot be read; that is listed as empty.
    if (files == null) {
      files = new File[0];
    }
    Arrays.sort(files);
    StringBuilder text = new StringBuilder();
    for (int i = 0; i < files.length; i++) {
      if (namesOnly) {
        text.append(files[i].getName());
      } else {
        // A Unix-style line with fixed permissions, link count and owner, then size, modification
        // month, day and time in the US locale, then the name.
        text.append(String.format(Locale.US,
            "%srw-r--r-- 1 0 0 %d %tb %<te %<tH:%<tM %s",
            files[i].isDirectory() ? "d" : "-", files[i].length(),
            new Date(files[i].lastModified()), files[i].getName()));
      }
      text.append(FtpConnection.CR).append(FtpConnection.LF);
    }
    // The listing is built before the data connection opens, so a missing path is answered 550
    // without consuming the PASV or PORT set-up.
    FtpDataConnection connection = openDataConnection();
    if (connection != null) {
      try {
        connection.sendText(text.toString());
        transferDone();
      } catch (IOException e) {
        transferFailed(e);
      }
    }
  }

  private void retrieve(String path) throws IOException {
    File file = toFile(resolve(path));
    // Only regular files can be retrieved; folders and missing paths give 550.
    if (!file.isFile()) {
      reply("550", "");
      return;
    }
    FtpDataConnection connection = openDataConnection();
    if (connection != null) {
      try {
        // The file goes to the client over the data connection.
        connection.uploadFile(file);
        transferDone();
      } catch (IOException e) {
        transferFailed(e);
      }
    }
  }

  private void store(String path) throws IOException {
    File file = toFile(resolve(path));
    // The path is checked for null after resolve, which maps null to the current directory; STOR
    // needs an existing parent folder and will not write over a folder.
    if (path == null || file.isDirectory() || !file.getParentFile().isDirectory()) {
      reply("550", "");
      return;
    }
    FtpDataConnection connection = openDataConnection();
    if (connection != null) {
      try {
        // Content received from the client is written to the file.
        connection.downloadFile(file);
        transferDone();
      } catch (IOException e) {
        transferFailed(e);
      }
    }
  }

  /**
   * Open the data connection set up by PASV or PORT and send the
   * preliminary reply.
   * 
   * @return the connection, or null if none could be opened (the reply is
   * sent)
   */
  private FtpDataConnection openDataConnection() throws IOException {
    try {
      if (passiveConnection != null) {
        // In passive mode the listeners are told and 150 is sent before accept waits for the
        // client to connect.
        server.fireTransferEvent(account, passiveConnection.getBoundAddress());
        reply("150", "");
        passiveConnection.accept();
        dataConnection = passiveConnection;
        passiveConnection = null;
      } else if (activeAddress != null) {
        // In active mode this side connects out, using the control connection's local address and
        // the configured port range, before the 150 reply.
        dataConnection = new FtpDataConnection(activeAddress.getAddress(),
            activeAddress.getPort(), socket.getLocalAddress(), server
                .getConfig().getPortRange());
        // Each set-up is used once; the next transfer needs a new PASV or PORT.
        activeAddress = null;
        server.fireTransferEvent(account, dataConnection.getBoundAddress());
        reply("150", "");
      } else {
        // Neither PASV nor PORT came first.
        reply("425", "");
        return null;
      }
      return dataConnection;
    } catch (IOException e) {
      log.debug(e);
      closeDataConnections();
      reply("425", "");
      return null;
    } catch (FtpException e) {
      // An FtpException while opening gives 426 instead of 425.
      log.debug(e);
      closeDataConnections();
      reply("426", "");
      return null;
    }
  }

  private void transferDone() throws IOException {
    // The data connection is closed before the 226 reply.
    closeDataConnections();
    reply("226", "");
  }

  private void transferFailed(IOException e) throws IOException {
    log.debug(e);
    closeDataConnections();
    reply("426", "");
  }

  private void closeDataConnections() {
    if (passiveConnection != null) {
      passiveConnection.close();
      passiveConnection = null;
    }
    if (dataConnection != null) {
      dataConnection.close();
      dataConnection = null;
    }
  }

  /**
   * Resolve a path given by the client against the current directory.
   * 
   * @return the normalized path below the home ("/" is the home)
   */
  private String resolve(String path) {
    // An empty or missing path is the current directory, a leading slash starts at the home, and
    // anything else is appended, e.g. current /a/b with ../c gives /a/c.
    String full = (path == null || path.length() == 0) ? currentDirectory
        : path.startsWith("/") ? path : currentDirectory + '/' + path;
    List<String> names = new ArrayList<String>();
    String[] parts = full.split("/");
    for (int i = 0; i < parts.length; i++) {
      if (parts[i].length() == 0 || parts[i].equals(".")) {
        continue;
      }
      if (parts[i].equals("..")) {
        // A .. at the top is dropped, so /../../x gives /x and no path climbs above the home.
        if (!names.isEmpty()) {
          names.remove(names.size() - 1);
        }
      } else {
        names.add(parts[i]);
      }
    }
    StringBuilder result = new StringBuilder();
    for (String name : names) {
      result.append('/').append(name);
    }
    return (result.length() == 0) ? "/" : result.toString();
  }

  private File toFile(String path) {
    // Needs a logged-in account; handle reaches the path methods only after login.
    return new File(account.getHomeDirectory(), path);
  }

  private void reply(String code, String text) throws IOException {
    // Every reply is the code, a space, the text and CR LF, written and flushed at once.
    writer.write(code + ' ' + text + FtpConnection.CR + FtpConnection.LF);
    writer.flush();
  }
}
