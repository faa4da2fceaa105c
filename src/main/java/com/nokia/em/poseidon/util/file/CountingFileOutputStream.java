/*
 * Counts the bytes passed to a wrapped FileOutputStream. Any IOException from a write is turned
 * into the exception built by DiskSpaceFailure, which carries the running count and the target
 * file. Each write method adds its length to bytesWritten before writing, so the count includes
 * the bytes of a failed call. flush and close pass straight through to the stream.
 */
package com.nokia.em.poseidon.util.file;

import com.nokia.em.poseidon.util.file.diskspace.DiskSpaceFailure;

import java.io.File;
import java.io.FileDescriptor;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.channels.FileChannel;

public class CountingFileOutputStream extends OutputStream {
   private OutputStream stream;
   private long bytesWritten;
   private File file;
   private static final String nullMessage = "".intern();

   public CountingFileOutputStream(String filename, boolean append)
           throws FileNotFoundException {
      // A null name becomes a null File, which the next constructor passes on to FileOutputStream.
      this(filename != null ? new File(filename) : null, append);
   }

   public CountingFileOutputStream(File file) throws FileNotFoundException {
      this(file, false);
   }

   public CountingFileOutputStream(File file, boolean append)
           throws FileNotFoundException {
      this.stream = new FileOutputStream(file, append);
      this.file = file;
      this.bytesWritten = 0L;
   }

   public CountingFileOutputStream(FileOutputStream stream)
           throws NullPointerException {
      if (stream == null) {
         // A null stream is rejected at once instead of failing on the first write.
         throw new NullPointerException(nullMessage);
      } else {
         this.stream = stream;
         // A wrapped stream has no known file; setFile can supply one for failure reports.
         this.file = null;
         this.bytesWritten = 0L;
      }
   }

   public void write(int b) throws IOException {
      // The byte is counted before writing: after 100 bytes, a failing one-byte write reports 101.
      ++this.bytesWritten;

      try {
         this.stream.write(b);
      } catch (IOException e) {
         throw (IOException) new DiskSpaceFailure.Builder(this
                 .bytesWritten).file(this.file).cause(e)
                 .build().toException();
      }
   }

   public void write(byte[] b) throws IOException {
      this.bytesWritten += b.length;

      try {
         this.stream.write(b);
      } catch (IOException e) {
         throw (IOException) new DiskSpaceFailure.Builder(this
                 .bytesWritten).file(this.file).cause(e).build()
                 .toException();
      }
   }

   public void write(byte[] b, int off, int len) throws IOException {
      // Adds len as given, not b.length, so only the requested slice is counted.
      this.bytesWritten += len;

      try {
         this.stream.write(b, off, len);
      } catch (IOException e) {
         throw (IOException) new DiskSpaceFailure.Builder(this
                 .bytesWritten).file(this.file).cause(e).build().toException();
      }
   }

   public void flush() throws IOException {
      this.stream.flush();
   }

   public void close() throws IOException {
      this.stream.close();
   }

   public FileDescriptor getFileDescriptor() throws IOException {
      FileDescriptor fd = null;
      // Returns null when the wrapped stream is not a FileOutputStream; getChannel follows the
      // same rule.
      if (this.stream instanceof FileOutputStream) {
         FileOutputStream fos = (FileOutputStream)this.stream;
         fd = fos.getFD();
      }

      return fd;
   }

   public FileChannel getChannel() {
      FileChannel fc = null;
      if (this.stream instanceof FileOutputStream) {
         FileOutputStream fos = (FileOutputStream)this.stream;
         fc = fos.getChannel();
      }

      return fc;
   }

   /**
    * The total includes bytes from writes that threw.
    */
   public long getBytesWritten() {
      return this.bytesWritten;
   }

   public void setFile(File file) {
      this.file = file;
   }

   public File getFile() {
      return this.file;
   }
}
