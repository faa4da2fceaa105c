package com.nokia.em.poseidon.comm.ftp;

import java.io.File;
import java.io.IOException;

/**
 * A FTP client on the control and data connections: connect, login,
 * download in passive mode, disconnect.
 */
public class FtpClient {

  private FtpControlConnection control;

  /**
   * Open the control connection and read the greeting.
   */
  public void connect(String host, int port) throws FtpException {
    try {
      control = new FtpControlConnection(host, port);
    } catch (IOException e) {
      throw failure(e);
    }
    // The greeting must be a 2xx reply, or the connect fails.
    expect(readReply(), '2');
  }

  /**
   * Log in with user and password.
   */
  public void login(String user, String password) throws FtpException {
    FtpReply reply = send(new FtpCommand("USER", user));
    // A 3xx reply to USER asks for the password; a 2xx reply logs in without PASS.
    if (reply.getCode().charAt(0) == '3') {
      reply = send(new FtpCommand("PASS", password));
    }
    expect(reply, '2');
  }

  /**
   * Download a remote file in binary mode over a passive data connection.
   * 
   * @param remote
   * the remote file name
   * @param localPath
   * the local file, or a folder to put the file in
   * @return the file written
   */
  public File download(String remote, String localPath) throws FtpException {
    File local = new File(localPath);
    if (local.isDirectory()) {
      // A folder keeps the remote name, e.g. "logs/a.txt" into "out" gives "out/a.txt".
      local = new File(local, new File(remote).getName());
    }
    expect(send(new FtpCommand("TYPE", "I")), '2');
    FtpReply reply = send(new FtpCommand("PASV", null));
    expect(reply, '2');
    String text = reply.getText();
    FtpDataConnection data = null;
    try {
      // The PASV text holds h1,h2,h3,h4,p1,p2 in parentheses. The port is p1*256+p2, e.g. 19,137
      // gives 5001.
      String[] parts = text.substring(text.indexOf('(') + 1,
          text.indexOf(')')).split(",");
      String host = parts[0].trim() + '.' + parts[1].trim() + '.'
          + parts[2].trim() + '.' + parts[3].trim();
      int port = Integer.parseInt(parts[4].trim()) * 256
          + Integer.parseInt(parts[5].trim());
      data = new FtpDataConnection(host, port);
      // RETR must answer 1xx before data is read.
      expect(send(new FtpCommand("RETR", remote)), '1');
      data.downloadFile(local);
      data.close();
      // Cleared after close so the finally block does not close it again.
      data = null;
    } catch (IOException e) {
      throw failure(e);
    } catch (RuntimeException e) {
      // A PASV text without parentheses or six numbers fails with that text as message.
      throw new FtpException(text);
    } finally {
      if (data != null) {
        data.close();
      }
    }
    // After the data, the 2xx reply on the control connection completes the download.
    expect(readReply(), '2');
    return local;
  }

  /**
   * Quit and close the control connection.
   */
  public void disconnect() throws FtpException {
    // Disconnecting without a connection does nothing.
    if (control == null) {
      return;
    }
    try {
      control.sendCommand(new FtpCommand("QUIT", null));
      readReply();
    } catch (IOException e) {
      throw failure(e);
    } finally {
      // The control connection is closed and dropped even when QUIT fails.
      control.close();
      control = null;
    }
  }

  private FtpReply send(FtpCommand command) throws FtpException {
    if (control == null) {
      // Sending before connect fails with the command name as message.
      throw new FtpException(command.getName());
    }
    try {
      control.sendCommand(command);
    } catch (IOException e) {
      throw failure(e);
    }
    return readReply();
  }

  private FtpReply readReply() throws FtpException {
    try {
      FtpReply reply = control.readReply();
      if (reply == null) {
        // A null reply fails with an empty message.
        throw new FtpException("");
      }
      return reply;
    } catch (IOException e) {
      throw failure(e);
    }
  }

  private void expect(FtpReply reply, char kind) throws FtpException {
    if (reply.getCode().charAt(0) != kind) {
      throw new FtpException(reply.getText());
    }
  }

  private FtpException failure(IOException e) {
    FtpException failure = new FtpException(e.getMessage());
    // The IOException is kept as cause.
    failure.initCause(e);
    return failure;
  }
}
