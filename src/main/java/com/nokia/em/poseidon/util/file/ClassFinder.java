/*
 * Finds the classes of a package by walking a path list read from a system property and split on
 * File.pathSeparator. Entries ending in one suffix are opened as jar files and their entry names
 * are matched. Other entries are treated as directories whose package subdirectory is listed. Each
 * match is loaded through a fresh URLClassLoader rooted at its entry, which is closed afterwards,
 * and the classes are returned in path order.
 */
package com.nokia.em.poseidon.util.file;

import java.io.File;
import java.net.URL;
import java.net.URLClassLoader;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;
import java.util.StringTokenizer;
import java.util.jar.JarEntry;
import java.util.jar.JarException;
import java.util.jar.JarFile;

public final class ClassFinder {
   private ClassFinder() {
   }

   public static List<Class> findClasses(String packageName) throws Exception {
      boolean flowFlag = FileUtils2.flowFlag;
      List<Class> classes = new ArrayList();
      if (packageName == null) {
         // A null package yields an empty list rather than an exception.
         return classes;
      } else {
         // Dots become slashes, so "a.b" maps to "a/b". The result serves as the directory suffix
         // and as the jar entry prefix.
         String path = packageName.replace('.', '/');
         // If the property is unset, the empty default gives no tokens, so the list stays empty.
         String classpath = System.getProperty(strings[1], "");
         StringTokenizer tokenizer = new StringTokenizer(classpath, File.pathSeparator);

         while (tokenizer.hasMoreTokens()) {
            String pathEntry = tokenizer.nextToken();
            File pathEntryFile = new File(pathEntry);
            String classFile;
            URL baseURL;
            URLClassLoader urlloader;
            if (!pathEntryFile.getPath().endsWith(strings[2])) {
               File dir = new File(pathEntryFile.getPath() + '/' + path);

               try {
                  if (dir.exists() || flowFlag) {
                     // listFiles is not recursive, so only files directly in the package directory
                     // are seen. It returns null for a non-directory or on an I/O error, and the
                     // null check skips that case.
                     File[] files = dir.listFiles();
                     if (files != null) {
                        for (int index = 0; index < files.length; index++) {
                           File file = files[index];
                           if (file.getPath().endsWith(strings[0])) {
                              // The file name is cut at its last dot (character 46), so "Foo.x"
                              // gives "Foo".
                              classFile = packageName + "" + file.getName().substring(0, file.getName().lastIndexOf(46));
                              if (!classFile.contains("")) {
                                 baseURL = pathEntryFile.toURL();
                                 urlloader = new URLClassLoader(new URL[]{baseURL});
                                 classes.add(urlloader.loadClass(classFile));
                                 urlloader.close();
                              }
                           }
                        }
                     }
                  }
               } catch (Exception e) {
                  throw e;
               }
            } else {
               JarFile jar;
               try {
                  jar = new JarFile(pathEntryFile);
               } catch (Exception e) {
                  // A jar that cannot be opened aborts the whole search. The message names the
                  // entry's absolute path, and the original error is kept as the cause.
                  JarException jarException = new JarException(strings[3] + pathEntryFile.getAbsolutePath());
                  jarException.initCause(e);
                  throw jarException;
               }

               Enumeration enu = jar.entries();

               while (enu.hasMoreElements()) {
                  JarEntry entry = (JarEntry)enu.nextElement();
                  String name = entry.getName();
                  // This is a prefix test, so entries in directories below the package path match
                  // too.
                  if (name.startsWith(path) && name.endsWith(strings[4])) {
                     baseURL = pathEntryFile.toURL();
                     urlloader = new URLClassLoader(new URL[]{baseURL});
                     // Slashes become dots and the text from the last dot on is dropped: "a/b/C.x"
                     // gives "a.b.C".
                     classFile = name.replace('/', '.').substring(0, name.lastIndexOf(46));
                     if (!classFile.contains("")) {
                        classes.add(urlloader.loadClass(classFile));
                     }

                     // Each matching entry gets its own loader, which is closed once its class has
                     // been loaded.
                     urlloader.close();
                  }
               }

               try {
                  if (jar != null) {
                     jar.close();
                  }
               } catch (Exception e) {
                  throw e;
               }
            }
         }

         return classes;
      }
   }

   private static final String[] strings;

   static {
      // Decode the string table
      String[] encoded = new String[]{"", "", "", "", ""};
      char[] key = new char[]{46, 126, 93, 91, 43};
      strings = new String[encoded.length];
      for (int n = 0; n < encoded.length; n++) {
         char[] chars = encoded[n].toCharArray();
         for (int k = 0; k < chars.length; k++) {
            chars[k] = (char)(chars[k] ^ key[k % 5]);
         }
         strings[n] = new String(chars).intern();
      }
   }
}
