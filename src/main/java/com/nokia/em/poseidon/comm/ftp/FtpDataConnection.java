package com.nokia.em.poseidon.comm.ftp;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.InterruptedIOException;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.Reader;
import java.io.StringReader;
import java.io.StringWriter;
import java.io.Writer;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;

import org.apache.log4j.Logger;

/**
 * A FTP data connection.
 * <p/>
 * This class creates a data connection for the FTP protocol.<br>
 * The data connection startup,
 * according to the FTP protocol, follows the following basis:
 * <ul>
 * <li>With the default type of data transfer, the active open
 * is performed by the server-PI; in particular,
 * the server initiates the data connection, from its own DTP
 * (Data Transfer Process) data port to the user DTP data port.
 * <li>In the case of a passive type transfer, the server-DTP normally opens
 * a port and listens for connection as a result of receiving
 * a PASV request over a control connection.
 * </ul>
 */
public class FtpDataConnection extends FtpConnection {
    /* -- Attributes -- */
    private InputStream input;
    private OutputStream output;
    private ServerSocket serverSocket;
    private boolean stopped = false;
    private long bytesTransferred = 0;
    /* -- Constructors -- */

    private Logger log = Logger.getLogger(FtpDataConnection.class);

    /**
     * Constructs a new <tt>FtpDataConnection</tt>,
     * creating a socket to listen for incoming connections.
     *
     * @param bindAddress server address for the socket to listen on.
     * @throws IOException if an I/O error occurs while trying
     *         to listen for a connection.
     */
    public FtpDataConnection(InetAddress bindAddress) throws IOException {
        serverSocket = new ServerSocket(0, 50, bindAddress);
    }

    /**
     * Constructs a new <tt>FtpDataConnection</tt>,
     * creating a socket to listen for incoming connections
     * on the first free port of the given range.
     *
     * @param range     the range of ports to try to listen on.
     * @param bindAddress server address for the socket to listen on.
     * @throws IOException if an I/O error occurs while trying
     *         to listen for a connection.
     */
    public FtpDataConnection(PortRange range, InetAddress bindAddress)
            throws IOException {
        int sport = range.getPort();
        // with the flag set, the first port is tried before the range is checked
        boolean checkRange = !FtpException.ENABLED;
        while (!checkRange || sport <= range.getMaxPort()) {
            try {
                serverSocket = new ServerSocket(sport, 50, bindAddress);
                log.debug(messages[3] + sport + messages[2]);
                break;
            } catch (Exception e) {
                log.debug(messages[1] + sport);
                sport++;
                checkRange = true;
            }
        }

        try {
            // attempt to get an automatic free port from the OS but don't
            // catch the exception if no port is available
            if (serverSocket == null) {
                log.debug(messages[0]);
                serverSocket = new ServerSocket(0, 50, bindAddress);
            }
        } catch (Exception e) {
            throw e;
        }
    }

    /**
     * Constructs a new <tt>FtpDataConnection</tt>,
     * opening a socket connection to the communicating processes.
     *
     * @param host the host name to connect to.
     * @param port the port number to connect to.
     * @throws IOException if an error occurs while trying to make a connection.
     */
    public FtpDataConnection(String host, int port) throws IOException {
        super(host, port);
        openStreams();
    }

    /**
     * Constructs a new <tt>FtpDataConnection</tt>,
     * opening a socket to the communicating processes, binding it to the
     * first free local port of the given range.
     *
     * @param remoteHost the address to connect to.
     * @param remotePort the port number to connect to.
     * @param localHost  the local address to bind to.
     * @param range      the range of local ports to try.
     * @throws IOException if an error occurs while trying to access the network.
     */
    public FtpDataConnection(InetAddress remoteHost, int remotePort,
                             InetAddress localHost, PortRange range)
            throws IOException {
        super(remoteHost, remotePort, localHost, range);
        openStreams();
    }

    /* -- Methods -- */

    /**
     * Accepts a connection from the server.
     * Waits until the server connects or this connection is aborted.
     *
     * @throws IOException if an I/O error occurs while waiting
     *                     for the connection to be established.
     */
    public void accept() throws IOException, FtpException {
        if (serverSocket == null) {
            return;
        }

        // with the flag set, the first accept happens before the abort check
        boolean acceptFirst = FtpException.ENABLED;
        if (acceptFirst || !aborted) {
            do {
                try {
                    socket = serverSocket.accept();
                    break;
                } catch (InterruptedIOException e) {
                }
            } while (!aborted);
        }
        if (aborted) {
            throw new AbortException(messages[7]);
        }
        openStreams();
    }

    /**
     * Gets this data connection bound address.
     *
     * @return the bound address.
     */
    public InetSocketAddress getBoundAddress() {
        if (socket != null) {
            return (InetSocketAddress) socket.getLocalSocketAddress();
        } else {
            return new InetSocketAddress(serverSocket.getInetAddress(),
                    serverSocket.getLocalPort());
        }
    }

    /**
     * Closes this connection.
     */
    @Override
    public void close() {
        closeQuietly(input);
        input = null;
        closeQuietly(output);
        output = null;
        closeQuietly(serverSocket);
        serverSocket = null;
        super.close();
    }

    // allows the current transmission to stop
    public void abortTransfer() {
        stopped = true;
    }

    /**
     * Sends a file to the server.
     *
     * @param file a File to send.
     * @throws IOException if an error occurs reading
     * the file or transfering it to the server.
     */
    public synchronized void uploadFile(File file) throws IOException {
        stopped = false;
        FileInputStream in = new FileInputStream(file);
        try {
            copyStream(in, output);
        } catch (IOException e) {
            log.error(messages[4] + bytesTransferred, e);
            throw e;
        } finally {
            try {
                if (output != null) output.flush();
            } catch (IOException e) {
                throw e;
            }
            closeQuietly(in);
            stopped = false;
        }
    }

    /**
     * Retrieves a file from the server.
     *
     * @param file a File to write data to.
     * @throws IOException if an error occurs reading
     * the data from the server or writing it to the file.
     */
    public synchronized void downloadFile(File file) throws IOException {
        stopped = false;
        FileOutputStream out = new FileOutputStream(file);
        try {
            copyStream(input, out);
        } catch (IOException e) {
            log.error(messages[5]
                    + bytesTransferred, e);
            throw e;
        } finally {
            out.flush();
            closeQuietly(out);
            stopped = false;
        }
    }

    /**
     * Sends text to the server.
     *
     * @param text the text to send.
     * @throws IOException if an error occurs writing
     * to the data connection.
     */
    public synchronized void sendText(String text) throws IOException {
        stopped = false;
        StringReader in = new StringReader(text);
        OutputStreamWriter out = new OutputStreamWriter(output);
        try {
            copyText(in, out);
        } catch (IOException e) {
            log.error(messages[8] + bytesTransferred,
                            e);
            throw e;
        } finally {
            closeQuietly(out);
            closeQuietly(in);
            stopped = false;
        }
    }

    /**
     * Retrieves text from the server.
     *
     * @return the text read.
     * @throws IOException if an error occurs reading
     * from the data connection.
     */
    public synchronized String readText() throws IOException {
        stopped = false;
        String text = null;
        StringWriter writer = new StringWriter();
        try {
            copyText(new InputStreamReader(input), writer);
        } catch (IOException e) {
            log.error(messages[6]
                    + bytesTransferred, e);
            throw e;
        } finally {
            text = writer.toString();
            closeQuietly(writer);
        }
        return text;
    }

    /**
     * Returns the number of bytes transferred during the
     * last file transfer.
     *
     * @return the number of bytes transferred.
     */
    public long getBytesTransferred() {
        return bytesTransferred;
    }

    /* -- Helper Methods -- */

    /**
     * Opens the input and output streams for this connection.
     *
     * @throws IOException if an error occurs while opening the streams.
     */
    private void openStreams() throws IOException {
        input = socket.getInputStream();
        output = socket.getOutputStream();
    }

    /**
     * Copies data from an InputStream to an OutputStream
     * until the end of the input or until the transfer is stopped.
     *
     * @param in     the input stream to copy from.
     * @param out    the output stream to write the data to.
     * @throws IOException if an I/O error occurs during copying.
     */
    private void copyStream(InputStream in, OutputStream out)
            throws IOException {
        // with the flag set, the first chunk is written before the end is checked
        boolean checkEnd = !FtpException.ENABLED;
        bytesTransferred = 0;
        byte[] buffer = new byte[4000];
        int len = in.read(buffer);
        while (true) {
            if (checkEnd && (stopped || len == -1)) {
                return;
            }
            checkEnd = true;
            bytesTransferred += len;
            out.write(buffer, 0, len);
            len = in.read(buffer);
        }
    }

    /**
     * Copies data from a Reader to a Writer
     * until the end of the input or until the transfer is stopped.
     *
     * @param in    the reader to copy from.
     * @param out   the writer to write the data to.
     * @throws IOException if an I/O error occurs during copying.
     */
    private void copyText(Reader in, Writer out)
            throws IOException {
        // with the flag set, the first chunk is written before the end is checked
        boolean checkEnd = !FtpException.ENABLED;
        char[] buffer = new char[4000];
        int len = in.read(buffer);
        while (true) {
            if (checkEnd && (stopped || len == -1)) {
                return;
            }
            checkEnd = true;
            out.write(buffer, 0, len);
            len = in.read(buffer);
        }
    }

    // String ciphered used for inner placeholder messages for logging
    private static final String[] messages;

    static {
        String[] masked = { "", "", "", "", "", "", "", "", "" };
        String[] unmasked = new String[masked.length];
        for (int n = 0; n < masked.length; n++) {
            char[] chars = masked[n].toCharArray();
            int index = 0;
            while (index < chars.length) {
                int key;
                switch (index % 5) {
                    case 0:
                        key = 121;
                        break;
                    case 1:
                        key = 37;
                        break;
                    case 2:
                        key = 38;
                        break;
                    case 3:
                        key = 20;
                        break;
                    default:
                        key = 86;
                        break;
                }
                chars[index] = (char) (chars[index] ^ key);
                index++;
            }
            unmasked[n] = new String(chars).intern();
        }
        messages = unmasked;
    }

}
