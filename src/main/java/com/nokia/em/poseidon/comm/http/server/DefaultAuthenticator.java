/*
 * Serves the files of one folder over HTTP/1.0. run takes the header text from readHeaders, parses
 * only its request line, writes a status line and headers as ISO-8859-1 bytes, then closes the
 * socket and passes a CommEvent to broadcast, even when the request failed. The protected hooks
 * isAuthorized and challenge are checked before the method; here they admit every request and add
 * no header, and subclasses override them to require credentials. findFile maps the request path
 * to a regular file strictly below the canonical folder, and sendFile streams that file while
 * reporting progress to the transfer listeners.
 */
package com.nokia.em.poseidon.comm.http.server;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.Socket;
import java.net.URI;
import java.net.URISyntaxException;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;

import org.apache.log4j.Logger;

import com.nokia.em.poseidon.comm.common.CommEvent;
import com.nokia.em.poseidon.comm.common.TransferInfo;
import com.nokia.em.poseidon.comm.common.TransferListener;

/**
 * Answers GET requests with the files of the folder given as realm, without
 * authentication.
 */
public class DefaultAuthenticator extends ServerConfig {

  /**
   * The folder whose files are served
   */
  protected String realm;

  /**
   * Copy-on-write, so listeners may be added or removed while notifyTransfer iterates; adding the
   * same listener twice keeps one entry.
   */
  protected Set<TransferListener> transferListeners = new CopyOnWriteArraySet<TransferListener>();

  public DefaultAuthenticator() {
    // Uses the runtime class, so a subclass logs under its own name.
    this.logger = Logger.getLogger(getClass());
  }

  /**
   * Set the folder whose files are served.
   */
  public void setRealm(String realm) {
    this.realm = realm;
  }

  @Override
  public void addTransferListener(TransferListener listener) {
    this.transferListeners.add(listener);
  }

  @Override
  public void removeTransferListener(TransferListener listener) {
    this.transferListeners.remove(listener);
  }

  @Override
  public boolean doFilter(Socket connection) {
    return serve(connection);
  }

  /**
   * The clone keeps the configuration, not only the listeners.
   */
  @Override
  public Authenticator clone() {
    DefaultAuthenticator copy = (DefaultAuthenticator) super.clone();
    copy.name = this.name;
    copy.realm = this.realm;
    // A fresh set, so listeners added to a clone don't reach the original or its other clones.
    copy.transferListeners = new CopyOnWriteArraySet<TransferListener>(
        this.transferListeners);
    return copy;
  }

  /**
   * Answer the request read from the connection, then close it.
   */
  @Override
  public void run() {
    try {
      String header = readHeaders();
      // Only the first line is parsed: "GET /a.txt HTTP/1.0" gives {"GET", "/a.txt", "HTTP/1.0"},
      // while an empty header gives {""} and so a 400.
      String[] request = header.split("\n", 2)[0].trim().split(" ");
      if (request.length < 2) {
        respond(400, null);
      } else if (!isAuthorized(header, request[0], request[1])) {
        respond(401, challenge());
      } else if (!request[0].equals("GET")) {
        respond(501, null);
      } else {
        File file = findFile(request[1]);
        if (file == null) {
          respond(404, null);
        } else {
          sendFile(file);
        }
      }
    } catch (IOException e) {
      this.logger.debug(e);
    } finally {
      try {
        this.socket.close();
      } catch (IOException e) {
        ;
      }
      // Runs after an IOException too, so listeners hear of every connection once its socket is
      // closed.
      broadcast(new CommEvent(this));
    }
  }

  /**
   * @return true if the request may be answered; always true here
   */
  protected boolean isAuthorized(String header, String method, String uri) {
    return true;
  }

  /**
   * @return the authentication header line sent with a 401 answer
   */
  protected String challenge() {
    return null;
  }

  /**
   * @return the value of a request header, or null
   */
  protected String getHeader(String header, String name) {
    String[] lines = header.split("\n");
    for (int i = 1; i < lines.length; i++) {
      int colon = lines[i].indexOf(':');
      if (colon > 0 && lines[i].substring(0, colon).trim().equalsIgnoreCase(name)) {
        return lines[i].substring(colon + 1).trim();
      }
    }
    return null;
  }

  /**
   * @return the file of the folder named by the request path, or null
   */
  private File findFile(String uri) throws IOException {
    if (this.realm == null) {
      return null;
    }
    String path;
    try {
      path = new URI(uri).getPath();
    } catch (URISyntaxException e) {
      return null;
    }
    File root = new File(this.realm).getCanonicalFile();
    // A request path such as /docs/a.txt is joined under the root; a URI without a path gives the
    // root itself, which the check below rejects.
    File file = new File(root, path == null ? "" : path).getCanonicalFile();
    // Canonical paths resolve .. and links. The separator after the root keeps out both the root
    // itself and a sibling folder such as data2 next to data.
    if (!file.isFile() || !file.getPath().startsWith(root.getPath() + File.separator)) {
      return null;
    }
    return file;
  }

  private void sendFile(File file) throws IOException {
    long length = file.length();
    this.status = 200;
    this.writer.write(("HTTP/1.0 200 OK\r\nContent-Length: " + length
        + "\r\nContent-Type: application/octet-stream\r\nConnection: close\r\n\r\n")
        .getBytes("ISO-8859-1"));
    InputStream input = new FileInputStream(file);
    try {
      byte[] buffer = new byte[8192];
      long sent = 0;
      int read;
      while ((read = input.read(buffer)) != -1) {
        this.writer.write(buffer, 0, read);
        sent += read;
        // Percent of the file length after each chunk: 20000 bytes go as 8192, 8192 and 3616,
        // reported as 40.96, 81.92 and 100. A length of zero reports 100 instead of dividing by
        // zero.
        notifyTransfer(new TransferInfo(TransferInfo.State.TRANSFER_ONGOING,
            length == 0 ? 100.0 : sent * 100.0 / length, null));
      }
      this.writer.flush();
    } catch (IOException e) {
      notifyTransfer(new TransferInfo(TransferInfo.State.TRANSFER_ERROR, 0, null));
      // Listeners hear of the error first; run then logs the rethrown exception at debug level.
      throw e;
    } finally {
      input.close();
    }
    notifyTransfer(new TransferInfo(TransferInfo.State.TRANSFER_COMPLETED, 100.0, file));
  }

  private void respond(int code, String extraHeader) throws IOException {
    this.status = code;
    // Any code other than 400, 401 or 404 is reported as Not Implemented.
    String reason = code == 400 ? "Bad Request" : code == 401 ? "Unauthorized"
        : code == 404 ? "Not Found" : "Not Implemented";
    this.writer.write(("HTTP/1.0 " + code + ' ' + reason + "\r\n"
        + (extraHeader == null ? "" : extraHeader + "\r\n")
        + "Content-Length: 0\r\nConnection: close\r\n\r\n").getBytes("ISO-8859-1"));
    this.writer.flush();
  }

  private void notifyTransfer(TransferInfo info) {
    // An exception from one listener is logged, so the listeners after it are still notified.
    for (TransferListener listener : this.transferListeners) {
      try {
        listener.onTransferUpdate(info);
      } catch (Exception e) {
        this.logger.error(e);
      }
    }
  }
}
