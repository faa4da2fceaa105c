/*
 * Null-tolerant file helpers: closing while ignoring IOException, and deleting a file now or,
 * failing that, when the JVM exits.
 */
package com.nokia.em.poseidon.util.file;

import java.io.Closeable;
import java.io.File;
import java.io.IOException;

import org.apache.log4j.Logger;

public final class FileUtils {
   private static final String logPrefix = "".intern();

   private FileUtils() {
   }

   /**
    * Only IOException is swallowed; runtime exceptions from close still propagate.
    */
   public static void closeQuietly(Closeable closeable) {
      try {
         if (closeable != null) {
            closeable.close();
         }
      } catch (IOException e) {
         // ignored
      }

   }

   public static void deleteFile(File file) {
      if (file != null) {
         boolean result = file.delete();
         if (!result) {
            file.deleteOnExit();
         }
      }

   }

   /**
    * Returns true only if the immediate delete worked. A deferred deletion still returns false,
    * and a failure to schedule it is logged with the file name.
    */
   public static boolean deleteFileWithLogging(File file) {
      boolean delete = false;
      if (file != null) {
         delete = file.delete();
         if (!delete) {
            try {
               file.deleteOnExit();
            } catch (Exception e) {
               Logger.getLogger(FileUtils.class).warn(logPrefix + file.getName(), e);
            }
         }
      }

      return delete;
   }
}
