package com.nokia.em.poseidon.comm.ftp;

import java.io.Closeable;
import java.io.IOException;
import java.io.Reader;
import java.io.Writer;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.SocketAddress;

import org.apache.log4j.Logger;

/**
 * A FTP connection.
 * <p/>
 * Subclasses of this abstract class implement the different types of
 * connections required by the FTP protocol, namely the control
 * connection and the data connection.
 */
public abstract class FtpConnection {
    protected static final int DEFAULT_TIMEOUT = 2000;

    /**
     * Carriage return character for FTP commands' and replies' end of line.
     */
    protected static char CR;

    /**
     * Line feed character for FTP commands' and replies' end of line.
     */
    protected static char LF;

    /* -- Attributes -- */
    /**
     * The socket for this connection.
     */
    protected Socket socket;
    /**
     * A boolean indicating whether the connection procedure has been aborted
     * or not.
     */
    protected boolean aborted = false;

    private Logger log = Logger.getLogger(FtpConnection.class);

    /* -- Constructors -- */

    /**
     * Constructs a new <tt>FtpConnection</tt> without a socket.
     */
    protected FtpConnection() {
    }

    /**
     * Constructs a new <tt>FtpConnection</tt>,
     * using an existing <tt>Socket</tt>.
     *
     * @param socket the socket already opened.
     */
    public FtpConnection(Socket socket) {
        this.socket = socket;
    }

    /**
     * Constructs a new <tt>FtpConnection</tt>,
     * opening a socket to the communicating processes.
     *
     * @param host the host name to connect to.
     * @param port the port number to connect to.
     * @throws IOException if an error occurs while trying to access the network.
     */
    public FtpConnection(String host, int port) throws IOException {
        socket = new Socket(host, port);
    }

    /**
     * Constructs a new <tt>FtpConnection</tt>,
     * opening a socket to the communicating processes, binding it to the
     * first free local port of the given range.
     *
     * @param remoteHost the address to connect to.
     * @param remotePort the port number to connect to.
     * @param localHost  the local address to bind to.
     * @param range      the range of local ports to try.
     * @throws IOException if an error occurs while trying to access the network.
     */
    public FtpConnection(InetAddress remoteHost, int remotePort,
                         InetAddress localHost, PortRange range)
            throws IOException {
        int sport = range.getPort();
        // with the flag set, the first port is tried before the range is checked
        boolean checkRange = !FtpException.ENABLED;
        while (!checkRange || sport <= range.getMaxPort()) {
            try {
                socket = new Socket(remoteHost, remotePort, localHost, sport);
                log.debug(messages[4] + sport + messages[5] + remotePort);
                break;
            } catch (Exception e) {
                log.debug(messages[1] + sport + messages[2] + e);
                sport++;
                checkRange = true;
            }
        }

        try {
            // attempt to get an automatic free port from the OS but don't
            // catch the exception if no port is available
            if (socket == null) {
                log.debug(messages[0]);
                socket = new Socket(remoteHost, remotePort);
                log.debug(messages[3] + socket.getLocalPort());
            }
        } catch (Exception e) {
            throw e;
        }
    }

    /* -- Methods -- */

    /**
     * Closes this connection.
     */
    public void close() {
        closeQuietly(socket);
        socket = null;
    }

    /**
     * Aborts this connection.
     */
    public void abort() {
        aborted = true;
    }

    /**
     * Returns this connection remote address (e.g. server
     * address)
     *
     * @return an <tt>InetSocketAddress</tt> representing
     *         the remote address; or null if this connection
     *         is NOT fully instantiated.
     */
    public InetSocketAddress getRemoteAddress() {
        if (socket != null) {
            SocketAddress address = socket.getRemoteSocketAddress();
            if (address instanceof InetSocketAddress) {
                return (InetSocketAddress) address;
            }
        }
        return null;
    }

    /**
     * Returns this connection local address.
     * @return an <tt>InetSocketAddress</tt> representing
     * the local address; or null if this connection  is NOT
     * fully instantiated.
     */
    public InetSocketAddress getLocalAddress(){
        if (socket != null) {
            SocketAddress address = socket.getLocalSocketAddress();
            if (address instanceof InetSocketAddress) {
                return (InetSocketAddress) address;
            }
        }
        return null;
    }

    /* -- Helper methods -- */

    /**
     * Close a socket without throwing an exception.
     *
     * @param socket the socket to close.
     */
    protected void closeQuietly(Socket socket) {
        if (socket != null) {
            try {
                socket.close();
            } catch (Throwable t) {
            }
        }
    }

    /**
     * Close a socket without throwing an exception.
     *
     * @param socket the socket to close.
     */
    protected void closeQuietly(ServerSocket socket) {
        if (socket != null) {
            try {
                socket.close();
            } catch (Throwable t) {
            }
        }
    }

    /**
     * Close a reader without throwing an exception.
     *
     * @param reader the reader to close.
     */
    protected void closeQuietly(Reader reader) {
        if (reader != null) {
            try {
                reader.close();
            } catch (Throwable t) {
            }
        }
    }

    /**
     * Close a writer without throwing an exception.
     *
     * @param writer the writer to close.
     */
    protected void closeQuietly(Writer writer) {
        if (writer != null) {
            try {
                writer.close();
            } catch (Throwable t) {
            }
        }
    }

    /**
     * Close a closeable without throwing an exception.
     *
     * @param closeable the closeable to close.
     */
    protected void closeQuietly(Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (Throwable t) {
            }
        }
    }

    // String ciphered used for inner placeholder messages for logging
    private static final String[] messages;

    static {
        String[] masked = { "", "", "", "", "", "" };
        String[] unmasked = new String[masked.length];
        for (int n = 0; n < masked.length; n++) {
            char[] chars = masked[n].toCharArray();
            int index = 0;
            while (index < chars.length) {
                int key;
                switch (index % 5) {
                    case 0:
                        key = 64;
                        break;
                    case 1:
                        key = 64;
                        break;
                    case 2:
                        key = 106;
                        break;
                    case 3:
                        key = 11;
                        break;
                    default:
                        key = 3;
                        break;
                }
                chars[index] = (char) (chars[index] ^ key);
                index++;
            }
            unmasked[n] = new String(chars).intern();
        }
        messages = unmasked;
        CR = '\r';
        LF = '\n';
    }

}
