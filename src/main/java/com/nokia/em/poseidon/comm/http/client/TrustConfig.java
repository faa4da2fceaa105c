/*
 * Starts each transfer on its own NamedThread, which sends one HTTP/1.0 GET over a plain or TLS
 * socket, reads the status and headers by hand and streams the body either to a file in the
 * directory or into memory. Progress, completion, cancellation and errors all reach the listeners
 * through report as TransferInfo values. A read-write lock orders the threads: ordinary transfers
 * share the read lock and run together, while an exclusive one takes the write lock and waits for
 * them, and they for it. pause sets a flag that the copy loops check after each read, and any new
 * start clears it. The fields are read by the transfer thread as it runs, not copied at start.
 */
package com.nokia.em.poseidon.comm.http.client;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.Socket;
import java.net.URI;
import java.net.URISyntaxException;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.util.Base64;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReadWriteLock;
import java.util.concurrent.locks.ReentrantReadWriteLock;

import javax.net.ssl.KeyManager;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocket;
import javax.net.ssl.TrustManager;

import org.apache.log4j.Logger;

import com.nokia.em.poseidon.comm.common.TransferInfo;
import com.nokia.em.poseidon.comm.common.TransferListener;
import com.nokia.em.poseidon.comm.http.HttpConstants;
import com.nokia.em.poseidon.comm.http.HttpConstants.AuthType;
import com.nokia.em.poseidon.comm.http.KeyStoreLoader;
import com.nokia.em.poseidon.util.concurrency.NamedThread;

/**
 * HTTP(S) client that fetches files of a server in the background and
 * reports the progress to its {@link TransferListener}s. A transfer saves
 * the file into the directory (with a suffix added to its name when given);
 * a default transfer keeps the content in memory. Exclusive transfers run
 * alone: no other transfer of this client runs at the same time. The server
 * is trusted by the certificates of the key store ({@link
 * KeyStoreTrustManager}).
 */
public class TrustConfig {

  private String host;

  private int port;

  /**
   * Copy-on-write so transfer threads can report while listeners are added or removed; a listener
   * added twice is kept once.
   */
  private Set<TransferListener> listeners = new CopyOnWriteArraySet<TransferListener>();

  /**
   * Parent of new files; when null, file names are resolved against the working folder.
   */
  private String directory;

  /**
   * Only AUTHENTICATION_BASIC adds a header; any other value sends no credentials.
   */
  private AuthType authentication = AuthType.AUTHENTICATION_OFF;

  private String username;

  private String password;

  private boolean sslEnabled;

  private String keyStore;

  /**
   * Starts as the shared empty default array.
   */
  private char[] keyStorePassword = HttpConstants.DEFAULT_PASSWORD;

  private boolean clientAuthentication;

  private String clientKeyStore;

  private char[] clientKeyStorePassword = HttpConstants.DEFAULT_PASSWORD;

  private String[] cipherSuites;

  /**
   * Read lock for ordinary transfers, write lock for exclusive ones.
   */
  private ReadWriteLock transfers = new ReentrantReadWriteLock();

  /**
   * Volatile because pause writes it on the caller's thread while the transfer threads read it.
   */
  private volatile boolean paused;

  private Logger logger = Logger.getLogger(getClass());

  public TrustConfig(String host, int port) {
    this.host = host;
    this.port = port;
  }

  public void addTransferListener(TransferListener listener) {
    listeners.add(listener);
  }

  public void removeTransferListener(TransferListener listener) {
    listeners.remove(listener);
  }

  /**
   * Set the folder the transferred files are saved in.
   */
  public void setDirectory(String directory) {
    this.directory = directory;
  }

  /**
   * Set the authentication; basic authentication sends the user name and
   * password with each request.
   */
  public void setAuthentication(AuthType authentication) {
    this.authentication = authentication;
  }

  public void setUsername(String username) {
    this.username = username;
  }

  public void setPassword(String password) {
    this.password = password;
  }

  public void setSslEnabled(boolean sslEnabled) {
    this.sslEnabled = sslEnabled;
  }

  /**
   * Set the key store holding the certificates the server is trusted by.
   */
  public void setKeyStore(String keyStore) {
    this.keyStore = keyStore;
  }

  public void setKeyStorePassword(char[] keyStorePassword) {
    this.keyStorePassword = keyStorePassword;
  }

  public void setClientAuthentication(boolean clientAuthentication) {
    this.clientAuthentication = clientAuthentication;
  }

  /**
   * Set the key store holding the key the client authenticates with.
   */
  public void setClientKeyStore(String clientKeyStore) {
    this.clientKeyStore = clientKeyStore;
  }

  public void setClientKeyStorePassword(char[] clientKeyStorePassword) {
    this.clientKeyStorePassword = clientKeyStorePassword;
  }

  /**
   * @param cipherSuites
   * the suites to enable, or null for the default ones
   */
  public void setCipherSuites(String[] cipherSuites) {
    this.cipherSuites = cipherSuites;
  }

  public void transfer(String remotePath) {
    // Saves under the last path segment, e.g. /logs/a.txt becomes a.txt in the directory.
    start(remotePath, fileName(remotePath, ""), false);
  }

  public void transferWithSuffix(String remotePath, String suffix) {
    // With suffix .bak, /logs/a.txt is saved as a.txt.bak.
    start(remotePath, fileName(remotePath, suffix), false);
  }

  public void exclusiveTransfer(String remotePath) {
    start(remotePath, fileName(remotePath, ""), true);
  }

  public void exclusiveTransferWithSuffix(String remotePath, String suffix) {
    start(remotePath, fileName(remotePath, suffix), true);
  }

  public void defaultTransfer(String remotePath) {
    // A null file name selects in-memory content.
    start(remotePath, null, false);
  }

  public void exclusiveDefaultTransfer(String remotePath) {
    start(remotePath, null, true);
  }

  /**
   * Stop the running transfers; they are reported cancelled.
   */
  public void pause() {
    // Affects every running transfer of this client; the next start clears it again.
    paused = true;
  }

  private String fileName(String remotePath, String suffix) {
    // Only the last name is kept, so folders of the remote path never appear locally.
    return new File(remotePath).getName() + suffix;
  }

  private void start(final String remotePath, final String fileName,
      final boolean exclusive) {
    // Cleared before the thread starts, so an earlier pause does not cancel this transfer.
    paused = false;
    // Returns at once; the result arrives only through the listeners.
    new NamedThread(new Runnable() {
      public void run() {
        fetch(remotePath, fileName, exclusive);
      }
    }).start();
  }

  /**
   * Fetch a file; its content goes to the named file of the directory, or
   * to memory when no name is given.
   */
  private void fetch(String remotePath, String fileName, boolean exclusive) {
    // The lock is taken on the transfer thread, so the caller never blocks; the finally below
    // releases it whatever happens.
    Lock lock = exclusive ? transfers.writeLock() : transfers.readLock();
    lock.lock();
    // Declared outside the try so the error path can delete a partly written file.
    File file = null;
    try {
      Socket socket = openSocket();
      try {
        OutputStream output = socket.getOutputStream();
        // The path is made absolute and percent-encoded by URI, e.g. "logs/my file" becomes
        // /logs/my%20file.
        StringBuilder request = new StringBuilder("GET ").append(
            new URI(null, null, remotePath.startsWith("/") ? remotePath : '/'
                + remotePath, null).toASCIIString()).append(
            " HTTP/1.0\r\nHost: ").append(host).append(':').append(port).append(
            "\r\n");
        if (authentication == AuthType.AUTHENTICATION_BASIC) {
          request.append("Authorization: Basic ").append(
              Base64.getEncoder().encodeToString(
                  (username + ':' + password).getBytes(StandardCharsets.UTF_8)))
              .append("\r\n");
        }
        // The empty line ends the request; the bytes are sent as ISO-8859-1.
        output.write(request.append("\r\n").toString().getBytes(
            StandardCharsets.ISO_8859_1));
        output.flush();

        InputStream input = new BufferedInputStream(socket.getInputStream());
        String status = readLine(input);
        long length = -1;
        // Headers are read up to the first empty line; only Content-Length is used, matched
        // without regard to case, and a value that does not parse fails the transfer; without it
        // the length stays -1.
        for (String line = readLine(input); line != null && line.length() > 0; line = readLine(input)) {
          if (line.regionMatches(true, 0, "Content-Length:", 0, 15)) {
            length = Long.parseLong(line.substring(15).trim());
          }
        }
        String[] parts = (status == null) ? new String[0] : status.split(" ");
        // Any status but 200, or no status line at all, fails the transfer with the status line as
        // message.
        if (parts.length < 2 || !parts[1].equals("200")) {
          throw new IOException(status);
        }

        OutputStream content;
        if (fileName == null) {
          content = new ByteArrayOutputStream();
        } else {
          file = new File(directory, fileName);
          content = new FileOutputStream(file);
        }
        try {
          byte[] buffer = new byte[8192];
          long received = 0;
          int read;
          while ((read = input.read(buffer)) != -1) {
            // The check comes after a read, so the buffer just read is dropped, not written.
            if (paused) {
              break;
            }
            content.write(buffer, 0, read);
            received += read;
            // Percent of the bytes received, e.g. 4096 of 16384 gives 25.0; without a length every
            // update shows 0.
            report(new TransferInfo(TransferInfo.State.TRANSFER_ONGOING,
                length > 0 ? received * 100.0 / length : 0, null));
          }
        } finally {
          // Closed before the result is reported, so a reported file is fully written.
          content.close();
        }
        if (paused) {
          // A paused transfer deletes its partial file and reports cancelled at 0.
          discard(file);
          report(new TransferInfo(TransferInfo.State.TRANSFER_CANCELLED, 0, null));
        } else {
          // The content is the File when one was written, otherwise the bytes held in memory.
          report(new TransferInfo(TransferInfo.State.TRANSFER_COMPLETED, 100.0,
              file != null ? file : ((ByteArrayOutputStream) content)
                  .toByteArray()));
        }
      } finally {
        // The socket closes before the lock is released.
        socket.close();
      }
    } catch (IOException e) {
      // Every failure takes the same path: log it, delete any partial file and report an error.
      fail(e, file);
    } catch (GeneralSecurityException e) {
      fail(e, file);
    } catch (URISyntaxException e) {
      fail(e, file);
    } catch (RuntimeException e) {
      fail(e, file);
    } finally {
      lock.unlock();
    }
  }

  /**
   * Remove the partial file of a transfer that did not complete.
   */
  private void discard(File file) {
    if (file != null) {
      file.delete();
    }
  }

  private void fail(Exception e, File file) {
    logger.error(e);
    discard(file);
    report(new TransferInfo(TransferInfo.State.TRANSFER_ERROR, 0, null));
  }

  private Socket openSocket() throws IOException, GeneralSecurityException {
    if (!sslEnabled) {
      return new Socket(host, port);
    }
    KeyManager[] keyManagers = null;
    // The client key store is loaded only with client authentication on, and the same password
    // opens both the store and its key.
    if (clientAuthentication) {
      KeyStore clientStore = KeyStoreLoader.load(clientKeyStore,
          clientKeyStorePassword);
      KeyManagerFactory factory = KeyManagerFactory.getInstance(KeyManagerFactory
          .getDefaultAlgorithm());
      factory.init(clientStore, clientKeyStorePassword);
      keyManagers = factory.getKeyManagers();
    }
    SSLContext context = SSLContext.getInstance(HttpConstants.SslType.TLS.name());
    // The server's certificate is checked by a KeyStoreTrustManager built from the configured key
    // store and password.
    context.init(keyManagers, new TrustManager[] { new KeyStoreTrustManager(
        keyStore, keyStorePassword) }, null);
    SSLSocket socket = (SSLSocket) context.getSocketFactory().createSocket(host,
        port);
    // A null or empty suite list keeps the factory's defaults.
    if (cipherSuites != null && cipherSuites.length > 0) {
      socket.setEnabledCipherSuites(cipherSuites);
    }
    // The handshake runs here, so its failures are thrown by openSocket instead of on the first
    // write.
    socket.startHandshake();
    return socket;
  }

  /**
   * Reads bytes up to LF, dropping CR and taking each byte as one character; it returns null only
   * at end of stream with nothing read, so a blank line gives an empty string.
   */
  private String readLine(InputStream input) throws IOException {
    StringBuilder line = new StringBuilder();
    int c;
    while ((c = input.read()) != -1 && c != '\n') {
      if (c != '\r') {
        line.append((char) c);
      }
    }
    return (c == -1 && line.length() == 0) ? null : line.toString();
  }

  private void report(TransferInfo info) {
    // Runs on the transfer thread; a listener that throws is logged and the others still get the
    // update.
    for (TransferListener listener : listeners) {
      try {
        listener.onTransferUpdate(info);
      } catch (Exception e) {
        logger.error(e);
      }
    }
  }
}
