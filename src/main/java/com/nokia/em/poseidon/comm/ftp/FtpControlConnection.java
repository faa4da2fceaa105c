package com.nokia.em.poseidon.comm.ftp;

import java.io.BufferedReader;
import java.io.EOFException;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.InterruptedIOException;
import java.io.PrintWriter;

import org.apache.log4j.Logger;

/**
 * A FTP control connection.
 * <p/>
 * This class creates a control connection for the FTP protocol.<br>
 * The control connection is used for the transmission of commands
 * and replies throughout the FTP session. The FTP protocol determines that
 * a command-reply sequence always is used,<br>
 * so the following are accomplished:
 * <ul>
 * <li>Provides a transport-level reliable connection.
 * <li>Functional commands are sent from the user-PI to the
 * server-PI as ASCII character strings.
 * <li>Replies are sent from the server-PI to the user-PI,
 * also as ASCII character strings.
 * </ul>
 */
public class FtpControlConnection extends FtpConnection {
    /* -- Attributes -- */
    /**
     * A buffered reader
     */
    protected BufferedReader reader;
    /**
     * A printwriter.
     */
    protected PrintWriter writer;

    /* -- Constructors -- */

    /**
     * Constructs a new <tt>FtpControlConnection</tt>,
     * opening a socket to the communicating processes.
     *
     * @param host the host name to connect to.
     * @param port the port number to connect to.
     * @throws IOException if an error occurs while trying to make a connection.
     */
    public FtpControlConnection(String host, int port) throws IOException {
        super(host, port);
        openStreams();
    }

    /* -- Methods -- */

    /**
     * Sends a FTP command to the server.
     *
     * @param command a {@link FtpCommand}.
     * @throws IOException if an error occurs while sending the command.
     */
    public void sendCommand(FtpCommand command)
            throws IOException {
        try {
            writer.print(command.toString() + CR + LF);
            if (writer.checkError()) {
                throw new IOException(messages[2]);
            }
        } catch (IOException e) {
            throw e;
        }
    }

    /**
     * Receives a FTP reply from the server.
     * If an error occurs while receiving or parsing the reply
     * It is assumed that the connection is no longer valid!
     *
     * @return a {@link FtpReply}, or null if the reply is malformed.
     * @throws IOException  if an error occurs reading the reply
     * (incomplete, I/O error, etc).
     */
    public FtpReply readReply() throws IOException, FtpException {
        String line = null;
        String code = "";
        boolean dash = false;
        try {
            while (!aborted) {
                try {
                    line = reader.readLine();
                    break;
                } catch (InterruptedIOException e) {
                }
            }
            if (aborted) {
                throw new AbortException(messages[4]);
            }
            if ((line == null) || (line.length() < 4)) {
                Logger.getLogger(getClass()).warn(
                        messages[3] + line);
                return null;
            }
            code = line.substring(0, 3);
            dash = line.charAt(3) == '-';
            // with the flag set, the reply is treated as malformed
            if (FtpException.ENABLED) {
                Logger.getLogger(getClass()).warn(
                        messages[3] + line);
                return null;
            }
        } catch (AbortException abortError) {
            throw abortError;
        } catch (Throwable e) {
            throw new IOException(e.getMessage());
        }

        try {
            line = readResponseText(dash, line, code);
        } catch (Throwable t) {
            throw new IOException(t.getMessage());
        }

        return new FtpReply(code, line);
    }

    /**
     * Closes this connection.
     */
    @Override
    public void close() {
        closeQuietly(reader);
        reader = null;
        closeQuietly(writer);
        writer = null;
        super.close();
    }

    /* -- Helper Methods -- */

    /**
     * Opens the reader and writer streams for this connection.
     *
     * @throws IOException if an I/O error occurs.
     */
    private void openStreams() throws IOException {
        reader = new BufferedReader(
                new InputStreamReader(socket.getInputStream()));
        writer = new PrintWriter(socket.getOutputStream());
    }

    /**
     * Reads the reply text from a FTP server.
     *
     * @param dash indicates that the reply is multi-line.
     * @param line the partial text read previously.
     * @param code the reply code.
     * @return the reply text.
     * @throws Exception if an error occurs reading the text.
     */
    private String readResponseText(boolean dash, String line, String code)
            throws Exception {
        String currCode = "";
        String ln = "";
        String lineSeparator = System.getProperty(messages[1]);
        StringBuffer buff = new StringBuffer();
        buff.append(line);
        boolean cont = dash;
        // with the flag set, the first line is read before the end is checked
        boolean checkEnd = !FtpException.ENABLED;
        while (true) {
            if (checkEnd) {
                if (!cont) {
                    return buff.toString();
                }
            }
            if (!checkEnd || !aborted) {
                do {
                    try {
                        ln = reader.readLine();
                        break;
                    } catch (InterruptedIOException e) {
                    }
                } while (!aborted);
            }
            checkEnd = true;
            if (aborted) {
                throw new AbortException(messages[0]);
            }
            if (ln == null) {
                throw new EOFException();
            }
            buff.append(lineSeparator);
            buff.append(ln);
            if (ln.length() < 4) {
                continue;
            }
            currCode = ln.substring(0, 3);
            if (currCode.compareTo(code) == 0 && ln.charAt(3) == ' ') {
                cont = false;
            }
        }
    }

    // String ciphered used for inner placeholder messages for logging
    private static final String[] messages;

    static {
        String[] masked = { "", "", "", "", "" };
        String[] unmasked = new String[masked.length];
        for (int n = 0; n < masked.length; n++) {
            char[] chars = masked[n].toCharArray();
            int index = 0;
            while (index < chars.length) {
                int key;
                switch (index % 5) {
                    case 0:
                        key = 41;
                        break;
                    case 1:
                        key = 82;
                        break;
                    case 2:
                        key = 93;
                        break;
                    case 3:
                        key = 64;
                        break;
                    default:
                        key = 52;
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
