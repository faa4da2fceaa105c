/*
 * An abstract Thread that handles one socket connection. serve wraps the socket's streams in a
 * buffered reader and writer, then calls run() directly on the calling thread. The protected
 * helpers share that reader and the logger: readHeaders collects lines up to the header end,
 * startDrainer hands the rest of the stream to a background LineDrainer, and broadcast passes
 * events to registered listeners. clone makes a new instance of the runtime class that gets its
 * own copy of the listener set.
 */
package com.nokia.em.poseidon.comm.http.server;

import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.Socket;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;

import org.apache.log4j.Logger;

import com.nokia.em.poseidon.comm.common.CommEvent;
import com.nokia.em.poseidon.comm.common.CommListener;

public abstract class ServerConfig extends Thread implements Authenticator, Cloneable {
	protected String name;
	protected Logger logger;
	protected Socket socket;
	protected BufferedReader reader = null;
	protected BufferedOutputStream writer = null;
	/**
	 * The copy-on-write set ignores duplicate listeners. Iteration walks a snapshot, so listeners
	 * can be added or removed while broadcast runs.
	 */
	protected Set<CommListener> listeners = new CopyOnWriteArraySet<CommListener>();
	protected int status;
	public static boolean verbose;

	// Authenticator: getServerName
	@Override
	public String getServerName() {
		return this.name;
	}

	// Authenticator: serve
	@Override
	public boolean serve(Socket connection) {
		// The socket is stored before the streams are built so that run() can reach it. Only an
		// IOException from opening the streams gives false; true is returned after run() comes
		// back.
		this.socket = connection;
		try {
			this.reader = new BufferedReader(new InputStreamReader(connection
					.getInputStream()));
			this.writer = new BufferedOutputStream(connection
					.getOutputStream());
			run();
		} catch (IOException ioex) {
			this.logger.error(ioex);
			return false;
		}
		return true;
	}

	// Authenticator: setServerName
	@Override
	public boolean setServerName(String name) {
		this.name = name;
		return true;
	}

	// Authenticator: addListener
	@Override
	public void addListener(CommListener listener) {
		this.listeners.add(listener);
	}

	// Authenticator: removeListener
	@Override
	public void removeListener(CommListener listener) {
		this.listeners.remove(listener);
	}

	// common method to read headers; stops at the first empty line or end of stream
	protected String readHeaders() {
		this.logger.debug(strings[7]);
		StringBuffer header = new StringBuffer();
		String line = null;
		try {
			while (true) {
				line = this.reader.readLine();
				// A null line counts as empty, so end of stream also ends the header. Comparing
				// against "" without case only tests for emptiness.
				if ("".equalsIgnoreCase(line == null ? "" : line)) {
					this.logger.trace(new StringBuilder(strings[8])
							.append(stripTrailer(header.toString()))
							.toString());
					// Each line gets a trailing "\n" and the terminating blank line is left out,
					// so the lines "A", "B", "" give "A\nB\n".
					return header.toString();
				}
				header.append(line).append("\n");
			}
		} catch (Exception ex) {
			this.logger.error(strings[6], ex);
		}
		// Reached only after an exception. Any partial header is dropped and an empty string is
		// returned.
		return "";
	}

	// drains the remaining input in a background thread
	protected void startDrainer() {
		this.logger.debug(strings[3]);
		// The drainer reads from this object's reader, so call this only after readHeaders is
		// done; otherwise both would consume the same stream.
		new Thread(new LineDrainer(this)).start();
	}

	// Notifier for the listeners
	protected void broadcast(CommEvent info) {
		for (CommListener listener : this.listeners) {
			try {
				// Each listener's failure is caught and logged on its own, so one failing listener
				// does not stop delivery to the rest.
				listener.eventReceived(info);
			} catch (Exception ex) {
				this.logger.error(new StringBuilder(strings[0]).append(
						listener).append(strings[1]).toString(), ex);
			}
		}
	}

	// cuts the text before the first marker; returns it unchanged if the marker is missing
	protected String stripTrailer(String header) {
		String result;
		try {
			// When the marker is missing, indexOf returns -1 and substring(0, -1) throws
			// IndexOutOfBoundsException, which is caught below. If the marker sat at index 5, the
			// first five characters would be returned. A null header throws NullPointerException,
			// which is not caught.
			result = header.substring(0, header.indexOf(strings[2]));
		} catch (IndexOutOfBoundsException ioobex) {
			result = header;
		}
		return result;
	}

	@Override
	public Authenticator clone() {
		try {
			// newInstance needs an accessible no-argument constructor in the runtime class. Only
			// the listeners are copied; name, socket, streams and logger keep whatever that
			// constructor sets.
			ServerConfig copy = (ServerConfig) getClass().newInstance();
			copy.listeners = new CopyOnWriteArraySet<CommListener>(
					this.listeners);
			return copy;
		} catch (InstantiationException ieex) {
			this.logger.error(new StringBuilder(strings[5]).append(ieex)
					.toString());
			// Checked reflection failures are rethrown as AssertionError, so clone declares no
			// checked exceptions.
			throw new AssertionError(ieex);
		} catch (IllegalAccessException iaex) {
			this.logger.error(new StringBuilder(strings[4]).append(iaex)
					.toString());
			throw new AssertionError(iaex);
		}
	}

	private static final String strings[];

	static {
		// Each entry is decoded once at class load, and the index order here is what the
		// strings[n] references above rely on.
		String[] encoded = { "", "", "", "", "", "", "", "", "" };
		strings = new String[encoded.length];
		for (int i = 0; i < encoded.length; i++) {
			strings[i] = decode(encoded[i]);
		}
	}

	// each character is XOR-masked with a five-step rotating mask
	private static String decode(String encoded) {
		char[] chars = encoded.toCharArray();
		// Position k uses the k % 5 case, so the sixth character, at index 5, reuses the first
		// mask.
		for (int k = 0; k < chars.length; k++) {
			int mask;
			switch (k % 5) {
			case 0:
				mask = 72;
				break;
			case 1:
				mask = 19;
				break;
			case 2:
				mask = 53;
				break;
			case 3:
				mask = 106;
				break;
			default:
				mask = 16;
				break;
			}
			chars[k] = (char) (chars[k] ^ mask);
		}
		return new String(chars).intern();
	}
}
