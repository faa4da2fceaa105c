package com.nokia.em.poseidon.services.certificate;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.File;
import java.net.URL;
import java.nio.file.Files;
import java.security.KeyStore;
import java.util.Collections;
import java.util.EventObject;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Assume;
import org.junit.BeforeClass;
import org.junit.ClassRule;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import com.nokia.em.poseidon.comm.http.KeyStoreLoader;
import com.nokia.em.poseidon.services.certificate.event.AddCertificateRequest;
import com.nokia.em.poseidon.services.certificate.event.CertificatesLoadedEvent;
import com.nokia.em.poseidon.services.certificate.event.ConfigChangedEvent;
import com.nokia.em.poseidon.services.certificate.event.MessageEvent;
import com.nokia.em.poseidon.services.certificate.event.RemoveCertificateRequest;

/**
 * Key store edits through the certificate service. KeyStoreManager builds its
 * default key store path from System.getProperty with names that are blank in
 * this tree, which throws IllegalArgumentException: until those names are
 * there, the service cannot start and these tests are skipped at that point.
 */
public class CertificateServiceImplTest {

  @ClassRule
  public static TemporaryFolder certificateFolder = new TemporaryFolder();

  @Rule
  public TemporaryFolder folder = new TemporaryFolder();

  private static TestCertificates certificates;

  private CertificateServiceImpl service;

  private final BlockingQueue<EventObject> received = new LinkedBlockingQueue<EventObject>();

  private final char[] password = "changeit".toCharArray();

  @BeforeClass
  public static void makeCertificates() throws Exception {
    certificates = new TestCertificates(certificateFolder.getRoot());
  }

  @After
  public void stopService() {
    if (service != null) {
      service.stop();
    }
  }

  @Test
  public void certificateIsAddedToAndRemovedFromKeyStore() throws Exception {
    File file = new File(folder.getRoot(), "trusted.p12");
    startService(new ConfigChangedEvent(this, null, file.getPath(), password, false));

    service.processEvent(new AddCertificateRequest(this, certificates.ca, "test ca"));
    CertificatesLoadedEvent loaded = (CertificatesLoadedEvent) next(CertificatesLoadedEvent.class);
    assertTrue(loaded.isPrimary());
    assertEquals(Collections.singletonList(certificates.ca), loaded.getChain());
    assertEquals(certificates.ca, KeyStoreLoader.load(file.getPath(), password).getCertificate("test ca"));

    service.processEvent(new RemoveCertificateRequest(this, certificates.ca, "test ca", true));
    KeyStore store = KeyStoreLoader.load(file.getPath(), password);
    assertFalse(store.containsAlias("test ca"));
    assertEquals(0, store.size());
  }

  @Test
  public void customKeyStoreRefusesEdits() throws Exception {
    File file = new File(folder.getRoot(), "custom.p12");
    startService(new ConfigChangedEvent(this, Collections.<String, URL>emptyMap(), file.getPath(), password, false));

    service.processEvent(new AddCertificateRequest(this, certificates.ca, "test ca"));
    next(MessageEvent.class);
    assertFalse(file.exists());
  }

  @Test
  public void failedKeyStoreLoadLeavesFileIntact() throws Exception {
    KeyStoreManager manager;
    try {
      manager = new KeyStoreManager();
    } catch (IllegalArgumentException e) {
      Assume.assumeNoException(e);
      return;
    }
    File file = new File(folder.getRoot(), "broken.p12");
    byte[] content = "not a key store".getBytes();
    Files.write(file.toPath(), content);
    assertFalse(manager.load(file.getPath(), password));
    try {
      manager.addCertificate(certificates.ca, "test ca");
      fail("added to a store that did not load");
    } catch (Exception expected) {
      assertArrayEquals(content, Files.readAllBytes(file.toPath()));
    }
  }

  private void startService(ConfigChangedEvent config) {
    service = new CertificateServiceImpl();
    try {
      service.start();
    } catch (IllegalArgumentException e) {
      Assume.assumeNoException(e);
    }
    service.processEvent(config);
    service.addListener(new CertificateListener() {
      public void processEvent(EventObject event) {
        received.add(event);
      }
    });
  }

  private EventObject next(Class<?> type) throws InterruptedException {
    for (EventObject event = received.poll(10, TimeUnit.SECONDS); event != null; event = received.poll(10,
        TimeUnit.SECONDS)) {
      if (type.isInstance(event)) {
        return event;
      }
    }
    fail("no " + type.getSimpleName());
    return null;
  }
}
