package com.nokia.em.poseidon.comm.http;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.security.KeyStore;

import org.apache.log4j.Logger;

/**
 * Loads key stores from files.
 */
public class KeyStoreLoader {

  /**
   * Load a key store file of the default type.
   * 
   * @param path
   * the file; a file that does not exist gives an empty store
   * @param password
   * the store password, or null
   * @return the store, or null if no path is given or the file cannot be
   * loaded
   */
  public static KeyStore load(String path, char[] password) {
    // No path gives null, not an empty store.
    if (path == null || path.length() == 0) {
      return null;
    }
    try {
      KeyStore keyStore = KeyStore.getInstance(KeyStore.getDefaultType());
      File file = new File(path);
      if (!file.exists()) {
        // load(null, ...) makes an empty store, so a missing file is not an error.
        keyStore.load(null, password);
        return keyStore;
      }
      InputStream input = new FileInputStream(file);
      try {
        keyStore.load(input, password);
      } finally {
        // Closed even when load fails, e.g. on a wrong password.
        input.close();
      }
      return keyStore;
    } catch (Exception e) {
      // Any failure, such as a wrong password or format, is logged and gives null.
      Logger.getLogger(KeyStoreLoader.class).error(e);
      return null;
    }
  }
}
