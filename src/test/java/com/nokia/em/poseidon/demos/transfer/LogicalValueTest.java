/*
 * Exercises the transfer demo panels over FTP on the loopback address. Before each test a
 * temporary folder gets one known file, and a server panel is started on a free port to serve that
 * folder. A client panel is then filled in with the same credentials and the remote file name. One
 * test reads the file through the JDK's ftp: URL handler. The other points the client at a port
 * where nothing listens and waits for the panel to report the error and re-enable its button.
 */
package com.nokia.em.poseidon.demos.transfer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import javax.swing.SwingUtilities;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import com.nokia.em.poseidon.comm.http.server.LoopbackServers;

/**
 * The FTP pair of the transfer demo on the loopback address: the server panel
 * serves its folder, the client panel reports a failed fetch. (The HTTP pair
 * cannot be built: TransferPanel2 reads System.getProperty("") in its
 * constructor; the client panel's own fetch stops at the same call in
 * FtpControlConnection.readResponseText.)
 */
public class LogicalValueTest {

	/**
	 * TemporaryFolder gives each test a fresh directory and deletes it afterwards, so files never
	 * carry over from one test to the next.
	 */
	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	private File served;

	private File received;

	private LogicalValue server;

	private LogicalValue client;

	private int port;

	@Before
	public void startServer() throws Exception {
		served = folder.newFolder("served");
		received = folder.newFolder("received");
		// The file holds exactly the text that the first test compares byte for byte after UTF-8
		// decoding.
		Files.write(new File(served, "hello.txt").toPath(), "hello over ftp".getBytes(StandardCharsets.UTF_8));
		// freePort binds port 0 on the loopback address, reads the port the system chose and
		// closes the probe socket again.
		port = LoopbackServers.freePort();
		// The panels are built, filled and clicked on the event dispatch thread, and setUp returns
		// only once this whole task has run.
		SwingUtilities.invokeAndWait(new Runnable() {
			public void run() {
				// The true panel is kept as the server and the false one (below) as the client;
				// the tests only use the fields each one needs.
				server = new LogicalValue(true);
				// All fields are filled before the click, so the start action sees the port, the
				// credentials and the folder to serve.
				server.portField.setText(String.valueOf(port));
				server.userField.setText("demo");
				server.passwordField.setText("secret");
				server.pathField.setText(served.getPath());
				server.startButton.doClick();

				client = new LogicalValue(false);
				client.hostField.setText(InetAddress.getLoopbackAddress().getHostAddress());
				client.userField.setText("demo");
				client.passwordField.setText("secret");
				client.remoteField.setText("hello.txt");
				client.pathField.setText(received.getPath());
			}
		});
	}

	@After
	public void stopServer() throws Exception {
		SwingUtilities.invokeAndWait(new Runnable() {
			public void run() {
				// The same start button that setUp clicked is clicked a second time, on the event
				// dispatch thread, after every test.
				server.startButton.doClick();
			}
		});
	}

	@Test
	public void serverPanelServesTheFileOnLoopback() throws Exception {
		URL url = new URL("ftp://demo:secret@" + InetAddress.getLoopbackAddress().getHostAddress() + ":" + port + "/hello.txt");
		try (InputStream in = url.openStream()) {
			assertEquals("hello over ftp", new String(in.readAllBytes(), StandardCharsets.UTF_8));
		}
	}

	@Test
	public void clientPanelReportsAFailedFetchAndCanFetchAgain() throws Exception {
		// freePort has already closed its probe socket, so nothing listens on this port and the
		// client's fetch is expected to fail.
		final int closedPort = LoopbackServers.freePort();
		SwingUtilities.invokeAndWait(new Runnable() {
			public void run() {
				client.portField.setText(String.valueOf(closedPort));
				client.startButton.doClick();
				// The check runs in the same task, right after the click, so it shows the button
				// is disabled while the fetch is still under way.
				assertFalse(client.startButton.isEnabled());
			}
		});
		// Waits for up to 20 seconds, checking every 50 ms, for the button to be enabled again. If
		// the fetch never ends, the loop stops at the deadline and the next assertion fails.
		long end = System.currentTimeMillis() + 20000;
		while (!enabled(client) && System.currentTimeMillis() < end) {
			Thread.sleep(50);
		}
		assertTrue(enabled(client));
		// The failure must show up in the panel's detail text as an FtpException, and no copy of
		// the file may appear in the received folder.
		assertTrue(detail(client).contains("FtpException"));
		assertFalse(new File(received, "hello.txt").exists());
	}

	private static boolean enabled(final LogicalValue panel) throws Exception {
		// A one-element array carries the result out of the anonymous Runnable, because a captured
		// local must be final.
		final boolean[] result = new boolean[1];
		SwingUtilities.invokeAndWait(new Runnable() {
			public void run() {
				result[0] = panel.startButton.isEnabled();
			}
		});
		return result[0];
	}

	private static String detail(LogicalValue panel) throws Exception {
		// Reads the whole text of the panel's document, from offset 0 to its current length.
		return panel.document.getText(0, panel.document.getLength());
	}
}
