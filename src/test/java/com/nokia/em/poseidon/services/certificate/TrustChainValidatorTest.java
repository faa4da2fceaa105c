/*
 * Makes the keytool certificates once for the class in a temporary folder. Each test validates a
 * chain against an in-memory KeyStore holding chosen trusted certificates. validate returns a map
 * from failure code to the certificates involved, and each test checks which codes appear. The
 * chains are a good chain, a CA missing from the store, an expired CA, a lone self-signed leaf,
 * and a leaf paired with a CA that did not sign it.
 */
package com.nokia.em.poseidon.services.certificate;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.security.KeyStore;
import java.security.cert.X509Certificate;
import java.util.Map;

import org.junit.BeforeClass;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * The failure codes of TrustChainValidator on chains made with keytool.
 */
public class TrustChainValidatorTest {

  /**
   * A class rule gives one folder for the whole class, so the keytool runs happen once and every
   * test shares their output.
   */
  @ClassRule
  public static TemporaryFolder folder = new TemporaryFolder();

  private static TestCertificates certificates;

  @BeforeClass
  public static void makeCertificates() throws Exception {
    certificates = new TestCertificates(folder.getRoot());
  }

  @Test
  public void goodChainWithCaInKeyStoreHasNoFailure() throws Exception {
    Map<Integer, X509Certificate[]> failures = validate(store(certificates.ca), certificates.leaf, certificates.ca);
    // The map's text is the failure message, so any unexpected codes are shown.
    assertTrue(failures.toString(), failures.isEmpty());
  }

  @Test
  public void selfSignedCaMissingFromKeyStoreIsCode3() throws Exception {
    // The chain is correct but ca is not trusted: exactly one code, 3, naming the CA.
    Map<Integer, X509Certificate[]> failures = validate(store(), certificates.leaf, certificates.ca);
    assertEquals(failures.keySet().toString(), 1, failures.size());
    assertArrayEquals(new X509Certificate[] { certificates.ca }, failures.get(3));
  }

  @Test
  public void expiredCaIsCode1() throws Exception {
    Map<Integer, X509Certificate[]> failures = validate(store(certificates.expiredCa), certificates.leafOfExpiredCa,
        certificates.expiredCa);
    assertArrayEquals(new X509Certificate[] { certificates.expiredCa }, failures.get(1));
    // The expired CA is trusted, so only code 1 names it, and neither 5 nor 3 appears with it.
    assertFalse(failures.containsKey(5));
    assertFalse(failures.containsKey(3));
  }

  @Test
  public void selfSignedLeafIsCode7AndChainWithoutCaCode9() throws Exception {
    // The chain holds only the self-signed leaf; codes 7 and 9 both name it, and 3 stays absent
    // although ca is in the store.
    Map<Integer, X509Certificate[]> failures = validate(store(certificates.ca), certificates.selfSignedLeaf);
    assertArrayEquals(new X509Certificate[] { certificates.selfSignedLeaf }, failures.get(7));
    assertArrayEquals(new X509Certificate[] { certificates.selfSignedLeaf }, failures.get(9));
    assertFalse(failures.containsKey(3));
  }

  @Test
  public void certificateNotSignedByNextOneIsCode12() throws Exception {
    // leaf was signed by ca, not expiredCa, so code 12 names the whole pair and code 8 must not be
    // added.
    X509Certificate[] chain = { certificates.leaf, certificates.expiredCa };
    Map<Integer, X509Certificate[]> failures = validate(store(certificates.expiredCa), chain);
    assertArrayEquals(chain, failures.get(12));
    assertFalse(failures.containsKey(8));
  }

  private static Map<Integer, X509Certificate[]> validate(KeyStore store, X509Certificate... chain) {
    TrustChainValidator validator = new TrustChainValidator();
    validator.setKeyStore(store);
    return validator.validate("127.0.0.1", chain);
  }

  private static KeyStore store(X509Certificate... trusted) throws Exception {
    // load(null, null) starts an empty store, which must happen before entries are set. Trusted
    // certificates get aliases c0, c1 and so on.
    KeyStore store = KeyStore.getInstance(KeyStore.getDefaultType());
    store.load(null, null);
    for (int i = 0; i < trusted.length; i++) {
      store.setCertificateEntry("c" + i, trusted[i]);
    }
    return store;
  }
}
