/*
 * Runs the JDK keytool in the given folder to make five EC key pairs in one PKCS12 keystore. It
 * then exports three of their self-signed certificates and has each of the other two leaves signed
 * by a CA through a certificate request. Every key pair is made before any export or signing,
 * because gencert needs the issuer's key in the store. Each call logs to keytool.log, and a call
 * that fails or runs past a minute ends construction with an IOException.
 */
package com.nokia.em.poseidon.services.certificate;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * Certificates made with the JDK's keytool for the tests: a CA and a leaf it
 * signed, an expired CA and a leaf it signed, a self-signed leaf.
 */
public class TestCertificates {

  public final X509Certificate ca;

  public final X509Certificate leaf;

  public final X509Certificate expiredCa;

  public final X509Certificate leafOfExpiredCa;

  public final X509Certificate selfSignedLeaf;

  private final File directory;

  public TestCertificates(File directory) throws Exception {
    this.directory = directory;
    keytool("-genkeypair", "-alias", "ca", "-keyalg", "EC", "-dname", "CN=Test CA", "-ext", "bc:c", "-validity", "30");
    // oldca starts 60 days ago and lasts 30, so it expired about 30 days ago. bc:c marks it, like
    // ca, as a CA.
    keytool("-genkeypair", "-alias", "oldca", "-keyalg", "EC", "-dname", "CN=Old CA", "-ext", "bc:c",
        "-startdate", "-60d", "-validity", "30");
    // The leaf key pairs carry no basic-constraints extension, unlike the two CAs.
    keytool("-genkeypair", "-alias", "leaf", "-keyalg", "EC", "-dname", "CN=leaf", "-validity", "30");
    keytool("-genkeypair", "-alias", "oldleaf", "-keyalg", "EC", "-dname", "CN=old leaf", "-validity", "30");
    keytool("-genkeypair", "-alias", "self", "-keyalg", "EC", "-dname", "CN=self", "-validity", "30");
    ca = export("ca");
    expiredCa = export("oldca");
    selfSignedLeaf = export("self");
    leaf = sign("leaf", "ca");
    leafOfExpiredCa = sign("oldleaf", "oldca");
  }

  private X509Certificate sign(String alias, String issuer) throws Exception {
    keytool("-certreq", "-alias", alias, "-file", alias + ".csr");
    // gencert signs the request with the issuer's key for 20 days from now. oldleaf is therefore
    // valid while its issuer has already expired.
    keytool("-gencert", "-alias", issuer, "-infile", alias + ".csr", "-outfile", alias + ".signed", "-validity", "20");
    return read(alias + ".signed");
  }

  private X509Certificate export(String alias) throws Exception {
    keytool("-exportcert", "-alias", alias, "-file", alias + ".cer");
    return read(alias + ".cer");
  }

  /**
   * Parses the single certificate in the file, and try-with-resources closes the stream on return
   * or failure.
   */
  private X509Certificate read(String name) throws Exception {
    try (InputStream input = new FileInputStream(new File(directory, name))) {
      return (X509Certificate) CertificateFactory.getInstance("X.509").generateCertificate(input);
    }
  }

  private void keytool(String... arguments) throws IOException, InterruptedException {
    List<String> command = new ArrayList<String>();
    // keytool is taken from the running JVM's java.home, so no PATH lookup is involved.
    command.add(new File(System.getProperty("java.home"), "bin/keytool").getPath());
    command.addAll(Arrays.asList(arguments));
    // Every call shares one keystore file, type and password, resolved against the folder set as
    // the working directory below.
    command.addAll(Arrays.asList("-keystore", "keys.p12", "-storetype", "PKCS12", "-storepass", "changeit"));
    Process process = new ProcessBuilder(command).directory(directory).redirectErrorStream(true)
        .redirectOutput(new File(directory, "keytool.log")).start();
    // waitFor returns false if the process is still running after 60 seconds. The short-circuit
    // means exitValue is read only after the process has ended.
    if (!process.waitFor(60, TimeUnit.SECONDS) || process.exitValue() != 0) {
      process.destroyForcibly();
      throw new IOException("keytool failed: " + command);
    }
  }
}
