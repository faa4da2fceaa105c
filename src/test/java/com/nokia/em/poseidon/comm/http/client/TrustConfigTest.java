/*
 * Each test serves a temporary folder on a loopback HTTP server and drives a TrustConfig client
 * against it. The client writes into a second folder or keeps the content in memory. A Recorder
 * listener collects every TransferInfo update and opens a latch at the first state other than
 * TRANSFER_ONGOING. Assertions then look at that final update and at the target folder. setUp
 * writes the served file and picks a port before each test. tearDown destroys the server the test
 * started.
 */
package com.nokia.em.poseidon.comm.http.client;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.rules.Timeout;

import com.nokia.em.poseidon.comm.common.TransferInfo;
import com.nokia.em.poseidon.comm.common.TransferListener;
import com.nokia.em.poseidon.comm.http.HttpConstants.AuthType;
import com.nokia.em.poseidon.comm.http.server.ContextRegistry;
import com.nokia.em.poseidon.comm.http.server.LoopbackServers;

/**
 * The transfer client fetching files of the HTTP server on 127.0.0.1, as the
 * transfer demo drives it.
 */
public class TrustConfigTest {

  @Rule
  public TemporaryFolder folder = new TemporaryFolder();

  /**
   * Bounds each whole test; Recorder.await fails sooner, after 20 seconds.
   */
  @Rule
  public Timeout timeout = Timeout.seconds(30);

  private File served;

  private File target;

  private int port;

  private ContextRegistry registry;

  /**
   * setUp fills index i with (byte) i, so the bytes cycle through all 256 values; for example
   * index 200 holds -56. A block that is lost or put in the wrong place shows in the array
   * comparison.
   */
  private final byte[] content = new byte[100000];

  @Before
  public void setUp() throws Exception {
    served = folder.newFolder();
    target = folder.newFolder();
    for (int i = 0; i < content.length; i++) {
      content[i] = (byte) i;
    }
    Files.write(new File(served, "data.bin").toPath(), content);
    // Each test starts its own server on this port, with the auth mode it needs.
    port = LoopbackServers.freePort();
  }

  @After
  public void tearDown() {
    // registry stays null if a test failed before its server started.
    if (registry != null) {
      registry.destroy();
    }
  }

  @Test
  public void transfersFileIntoDirectoryWithProgress() throws Exception {
    // The server requires basic authentication with user/pw, and the client below is given the
    // same credentials.
    registry = LoopbackServers.start(AuthType.AUTHENTICATION_BASIC, served.getPath(), "user", "pw", port);
    TrustConfig client = client();
    client.setAuthentication(AuthType.AUTHENTICATION_BASIC);
    client.setUsername("user");
    client.setPassword("pw");
    Recorder recorder = new Recorder();
    client.addTransferListener(recorder);
    // The suffix is appended to the served name, so the file lands as data.bin.copy in the target
    // folder.
    client.transferWithSuffix("data.bin", ".copy");
    TransferInfo last = recorder.await();
    assertEquals(TransferInfo.State.TRANSFER_COMPLETED, last.getState());
    File file = new File(target, "data.bin.copy");
    assertEquals(file, last.getContent());
    assertArrayEquals(content, Files.readAllBytes(file.toPath()));
    // At least one TRANSFER_ONGOING update must arrive before completion.
    assertTrue(recorder.ongoing > 0);
  }

  @Test
  public void defaultTransferKeepsContentInMemory() throws Exception {
    registry = LoopbackServers.start(AuthType.AUTHENTICATION_OFF, served.getPath(), null, null, port);
    TrustConfig client = client();
    Recorder recorder = new Recorder();
    client.addTransferListener(recorder);
    // Here the path has a leading slash. The completed content comes back as a byte array, and the
    // target folder must stay empty.
    client.exclusiveDefaultTransfer("/data.bin");
    TransferInfo last = recorder.await();
    assertEquals(TransferInfo.State.TRANSFER_COMPLETED, last.getState());
    assertArrayEquals(content, (byte[]) last.getContent());
    assertEquals(0, target.list().length);
  }

  @Test
  public void refusedTransferReportsErrorAndLeavesNoFile() throws Exception {
    registry = LoopbackServers.start(AuthType.AUTHENTICATION_BASIC, served.getPath(), "user", "pw", port);
    TrustConfig client = client();
    Recorder recorder = new Recorder();
    client.addTransferListener(recorder);
    // The client sends no credentials to a basic-auth server. The transfer must end in
    // TRANSFER_ERROR with no file written.
    client.transfer("data.bin");
    assertEquals(TransferInfo.State.TRANSFER_ERROR, recorder.await().getState());
    assertFalse(new File(target, "data.bin").exists());
  }

  @Test
  public void pauseCancelsRunningTransfer() throws Exception {
    registry = LoopbackServers.start(AuthType.AUTHENTICATION_OFF, served.getPath(), null, null, port);
    final TrustConfig client = client();
    Recorder recorder = new Recorder() {
      @Override
      public void onTransferUpdate(TransferInfo info) {
        // as the demo does past half of the transfer
        if (info.getState() == TransferInfo.State.TRANSFER_ONGOING && info.getProgress() > 49.0) {
          client.pause();
        }
        super.onTransferUpdate(info);
      }
    };
    client.addTransferListener(recorder);
    client.exclusiveTransfer("data.bin");
    // A pause that interrupts a running transfer must end it as TRANSFER_CANCELLED and leave no
    // partial file.
    assertEquals(TransferInfo.State.TRANSFER_CANCELLED, recorder.await().getState());
    assertFalse(new File(target, "data.bin").exists());
  }

  private TrustConfig client() {
    TrustConfig client = new TrustConfig("127.0.0.1", port);
    client.setDirectory(target.getPath());
    return client;
  }

  private static class Recorder implements TransferListener {
    /**
     * A CopyOnWriteArrayList, since updates are added on the transfer's thread while the test
     * thread reads the list.
     */
    final List<TransferInfo> infos = new CopyOnWriteArrayList<TransferInfo>();

    final CountDownLatch finished = new CountDownLatch(1);

    volatile int ongoing;

    public void onTransferUpdate(TransferInfo info) {
      infos.add(info);
      if (info.getState() == TransferInfo.State.TRANSFER_ONGOING) {
        ongoing++;
      } else {
        // Any state other than ongoing counts as the end; later end states do not reopen the
        // latch.
        finished.countDown();
      }
    }

    TransferInfo await() throws InterruptedException {
      // Fails if no end state arrives within 20 seconds. Otherwise it returns the latest recorded
      // update.
      assertTrue(finished.await(20, TimeUnit.SECONDS));
      return infos.get(infos.size() - 1);
    }
  }
}
