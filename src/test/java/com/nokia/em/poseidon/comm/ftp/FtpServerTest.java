/*
 * Starts an FtpServer on a free loopback port with one account whose home is a temporary folder
 * holding a file and a subfolder, then drives it over a raw control connection. startServer
 * consumes the 220 greeting so every later read gets the reply to the test's own command, and
 * stopServer closes the client before stopping the server. Replies are read one line at a time
 * from the control connection's reader and compared by their three-digit code. File data goes
 * either over passive connections opened from the PASV reply or to a local listener announced with
 * PORT.
 */
package com.nokia.em.poseidon.comm.ftp;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.IOException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.file.Files;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.rules.Timeout;

import com.nokia.em.poseidon.comm.http.server.LoopbackServers;

/**
 * The FTP server answering the project's own FtpControlConnection and
 * FtpDataConnection on 127.0.0.1.
 */
public class FtpServerTest {

  @Rule
  public TemporaryFolder folder = new TemporaryFolder();

  @Rule
  public Timeout timeout = Timeout.seconds(30);

  private FtpServer server;

  private File home;

  private FtpControlConnection control;

  @Before
  public void startServer() throws Exception {
    home = folder.newFolder();
    Files.write(new File(home, "a.txt").toPath(), "content of a".getBytes());
    new File(home, "sub").mkdir();
    int port = LoopbackServers.freePort();
    server = new FtpServer();
    // A range of a single port pins the server to the port freePort just found; getBoundPort later
    // reports the port actually bound, and the client connects to that.
    server.getConfig().setPortRange(new PortRange(port, port));
    server.getConfig().setBindAddress(InetAddress.getLoopbackAddress());
    server.getConfig().addAccount(new FtpAccount("user", "secret", home));
    server.start();
    control = new FtpControlConnection("127.0.0.1", server.getConfig().getPortRange().getBoundPort());
    // A ten-second read timeout turns a missing reply into a failure instead of a block that lasts
    // until the 30-second rule timeout.
    control.socket.setSoTimeout(10000);
    assertEquals("220", code(readLine()));
  }

  @After
  public void stopServer() throws Exception {
    control.close();
    server.stop();
    // Polls up to 50 times at 100 ms, so a test that restarts the server, such as
    // startsAgainAfterStop, begins from a stopped one; after about five seconds the loop gives up
    // without failing.
    for (int i = 0; i < 50 && server.isStarted(); i++) {
      Thread.sleep(100);
    }
  }

  @Test
  public void servesLoginListingAndPassiveDownload() throws Exception {
    login();
    assertEquals(1, server.findSessions("user").size());

    // passive connects the data socket before LIST is sent; the 150 comes first, the listing
    // arrives on the data socket, and the 226 is read only after that socket is closed.
    FtpDataConnection data = passive();
    assertEquals("150", send("LIST"));
    String listing = data.readText();
    data.close();
    assertEquals("226", code(readLine()));
    assertTrue(listing, listing.contains("a.txt"));
    assertTrue(listing, listing.contains("sub"));

    // Each transfer needs a fresh PASV and a new data connection; the previous one was closed.
    data = passive();
    assertEquals("150", send("RETR a.txt"));
    File local = folder.newFile();
    data.downloadFile(local);
    data.close();
    assertEquals("226", code(readLine()));
    assertArrayEquals("content of a".getBytes(), Files.readAllBytes(local.toPath()));

    assertEquals("221", send("QUIT"));
  }

  @Test
  public void refusesWrongPasswordAndCommandsBeforeLogin() throws Exception {
    // USER answers 331 for an unknown name just as for a known one, and the refusal comes only at
    // PASS; after a failed PASS, PASV and RETR are still refused with 530.
    assertEquals("331", send("USER user"));
    assertEquals("530", send("PASS wrong"));
    assertEquals("530", send("PASV"));
    assertEquals("530", send("RETR a.txt"));
    assertEquals("331", send("USER nobody"));
    assertEquals("530", send("PASS secret"));
  }

  @Test
  public void uploadsOverActiveConnectionIntoCurrentDirectory() throws Exception {
    login();
    assertEquals("250", send("CWD sub"));
    // Port 0 lets the system pick a free port; the backlog of one is enough for the single
    // connection the server opens back.
    try (ServerSocket listener = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
      listener.setSoTimeout(10000);
      int p = listener.getLocalPort();
      // PORT gives the four address bytes and the port as high and low byte: for port 51000 it
      // sends 51000 >> 8 = 199 and 51000 & 0xff = 56, and 199 * 256 + 56 = 51000.
      assertEquals("200", send("PORT 127,0,0,1," + (p >> 8) + "," + (p & 0xff)));
      // STOR is sent without reading a reply, because the 150 is read only after the server has
      // connected back and the connection has been accepted.
      control.sendCommand(new FtpCommand("STOR", "up.bin"));
      // Closing the data socket at the end of this block marks the end of the upload; the 226 is
      // read after that.
      try (Socket data = listener.accept()) {
        assertEquals("150", code(readLine()));
        data.getOutputStream().write(new byte[] { 1, 2, 3, 4 });
      }
    }
    assertEquals("226", code(readLine()));
    // The file lands under sub because the earlier CWD changed the session's current directory.
    assertArrayEquals(new byte[] { 1, 2, 3, 4 }, Files.readAllBytes(new File(home, "sub/up.bin").toPath()));
  }

  @Test
  public void keepsClientInsideHomeFolder() throws Exception {
    login();
    assertEquals("550", send("CWD missing"));
    // Climbing above the home folder succeeds with 250 but is held at the root, which PWD then
    // reports as "/".
    assertEquals("250", send("CWD ../../.."));
    control.sendCommand(new FtpCommand("PWD", null));
    assertEquals("257 \"/\"", readLine());
    // A path that leaves the home folder and comes back in through that folder's name is refused
    // with 550, and so is RETR on a directory.
    assertEquals("550", send("RETR ../" + home.getName() + "/../x"));
    assertEquals("550", send("RETR sub"));
  }

  @Test
  public void startsAgainAfterStop() throws Exception {
    // Reuses the same FtpServer object and port range; the old control connection was closed by
    // stopServer, so a new one is opened and its greeting read again.
    stopServer();
    server.start();
    control = new FtpControlConnection("127.0.0.1", server.getConfig().getPortRange().getBoundPort());
    control.socket.setSoTimeout(10000);
    assertEquals("220", code(readLine()));
    login();
  }

  private void login() throws Exception {
    assertEquals("331", send("USER user"));
    assertEquals("230", send("PASS secret"));
  }

  private FtpDataConnection passive() throws Exception {
    control.sendCommand(new FtpCommand("PASV", null));
    String reply = readLine();
    assertEquals("227", code(reply));
    String[] parts = reply.substring(reply.indexOf('(') + 1, reply.indexOf(')')).split(",");
    int port = Integer.parseInt(parts[4]) * 256 + Integer.parseInt(parts[5]);
    return new FtpDataConnection("127.0.0.1", port);
  }

  private String send(String line) throws IOException {
    // FtpCommand.parse turns the text into a command; only the code of the reply line is returned.
    control.sendCommand(FtpCommand.parse(line));
    return code(readLine());
  }

  /**
   * FtpControlConnection.readReply() stops at a blanked system property
   * name, so the replies are read from its reader.
   */
  private String readLine() throws IOException {
    String line = control.reader.readLine();
    // A null line means the server closed the control connection.
    assertFalse(line == null);
    return line;
  }

  private static String code(String line) {
    // The first three characters are the reply code; a line shorter than three characters throws
    // StringIndexOutOfBoundsException.
    return line.substring(0, 3);
  }
}
