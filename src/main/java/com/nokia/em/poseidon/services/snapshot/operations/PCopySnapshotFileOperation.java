/*
 * Copies the snapshot with FileUtils2.copyFile on a worker thread while the calling thread blocks
 * in invoke until the copy completes, fails or is cancelled. Progress arrives through the
 * FileCopyCallback methods, which record the byte count and ask the snapshot service to refresh
 * the step description; getName renders that description as copied and total kilobytes. The done
 * flag, guarded by lock, ends the wait and also answers isAbortCopyFile. On any failure the file
 * at the snapshot location is deleted and an OperationException is raised.
 */
package com.nokia.em.poseidon.services.snapshot.operations;

import com.nokia.em.poseidon.frameworks.i18n.LocaleNode;
import com.nokia.em.poseidon.frameworks.i18n.MessageBundleFactory;
import com.nokia.em.poseidon.plugin.operation.OperationException;
import com.nokia.em.poseidon.services.snapshot.PSnapshotServiceImpl;
import com.nokia.em.poseidon.util.file.FileCopyCallback;
import com.nokia.em.poseidon.util.file.FileUtils2;
import com.nokia.em.poseidon.util.file.FileUtils;

import java.io.File;
import java.text.MessageFormat;
import java.util.Optional;

import org.apache.log4j.Logger;

public class PCopySnapshotFileOperation
  implements PSnapshotCommonOperation, FileCopyCallback
{
  private String name;
  private PSnapshotServiceImpl snapshotService;
  private LocaleNode messages;
  /**
   * Length of the temporary snapshot file, read at the start of invoke; it is the total shown in
   * the progress text.
   */
  private Long totalBytes = Long.valueOf(0L);

  private Long copiedBytes = Long.valueOf(0L);
  private File snapshotFile;
  /**
   * Monitor for done: invoke waits on it, and the callbacks and cancel notify it.
   */
  private Object lock = new Object();
  /**
   * Set by completion, failure or cancel; once it is true, progress updates are ignored and
   * isAbortCopyFile returns true.
   */
  private boolean done = false;
  private Logger logger;
  /**
   * Exception handed to copyFileFailed; invoke wraps and rethrows it after the wait ends.
   */
  private Exception failure = null;

  private static final String[] STRINGS = {
    decode("", 79, 92, 124, 72, 68),
    decode("", 79, 92, 124, 72, 68),
    decode("", 79, 92, 124, 72, 68),
    decode("", 79, 92, 124, 72, 68)
  };

  private static final String WORKER_STRING = decode("", 52, 39, 120, 39, 111);

  // XOR-decodes an obfuscated string literal with a five-value rolling key
  private static String decode(String encoded, int key0, int key1, int key2, int key3, int key4)
  {
    char[] chars = encoded.toCharArray();
    for (int i = 0; i < chars.length; i++) {
      int key;
      switch (i % 5) {
        case 0:
          key = key0;
          break;
        case 1:
          key = key1;
          break;
        case 2:
          key = key2;
          break;
        case 3:
          key = key3;
          break;
        default:
          key = key4;
          break;
      }
      chars[i] = (char) (chars[i] ^ key);
    }
    return new String(chars).intern();
  }

  public PCopySnapshotFileOperation(String name, PSnapshotServiceImpl ps)
  {
    this.name = name;
    this.snapshotService = ps;
    this.messages = MessageBundleFactory.getInstance().getBundle(super.getClass());
    this.logger = Logger.getLogger(super.getClass());
  }

  @Override
  public void invoke()
    throws OperationException
  {
    boolean waitFirst = instrumented;
    try
    {
      // Read before the worker starts, so the total reflects the temporary file as it is at this
      // moment.
      this.totalBytes = Long.valueOf(this.snapshotService.getSnapshotTempFile().length());
      // Remembered so that deleteSnapshot can remove this file after a failure or a cancel.
      this.snapshotFile = this.snapshotService.getSnapshotLocation();
      Thread t = new Thread(new Runnable()
      {
        @Override
        public void run()
        {
          try {
            // An exception escaping the copy is routed to copyFileFailed, which sets done and
            // wakes the waiting thread even when FileUtils2 never calls back.
            FileUtils2.copyFile(PCopySnapshotFileOperation.this.snapshotService.getSnapshotLocation(), PCopySnapshotFileOperation.this.snapshotService.getSnapshotTempFile(), PCopySnapshotFileOperation.this, 1000);
          }
          catch (Exception e) {
            PCopySnapshotFileOperation.this.logger.error(WORKER_STRING, e);
            PCopySnapshotFileOperation.this.copyFileFailed(PCopySnapshotFileOperation.this.copiedBytes, e);
          }
        }
      });
      t.start();
      synchronized (this.lock) {
        // wait until a callback or a cancel marks the copy as done; interrupts are ignored
        while (!done) {
          try {
            lock.wait();
          } catch (InterruptedException e) {
            // keep waiting
          }
        }
      }

      try {
        // Wrapping keeps the recorded cause, and the outer catch then deletes the destination and
        // raises an OperationException.
        if (this.failure != null) {
          throw new Exception(this.failure);
        }
      } catch (InterruptedException e) {
        throw e;
      }
    } catch (Exception e) {
      this.logger.error(STRINGS[1], e);
      // Runs for any exception from setup, from the wait or from the recorded failure.
      deleteSnapshot();
      throw new OperationException(STRINGS[0], e);
    }
  }

  public void setName(String name) {
    this.name = name;
  }

  @Override
  public String getName() {
    // Example: name "Copy" with 2048 of 10240 bytes copied passes 2 and 10 to the message pattern;
    // a null name prints as "null".
    return new StringBuilder(String.valueOf(this.name)).append(" ").append(describeProgress()).toString();
  }

  private String describeProgress() {
    // Integer division truncates, so 1023 bytes shows as 0 KB.
    Object[] args = { this.copiedBytes / 1024L, this.totalBytes / 1024L };

    return MessageFormat.format(this.messages.getString(STRINGS[3]), args);
  }

  @Override
  public void copyFileCompleted(long copiedBytes) {
    // Ignored after a cancel or an earlier finish, so a late completion neither overwrites the
    // count nor notifies again.
    if (!this.done) {
      this.copiedBytes = Long.valueOf(copiedBytes);
      this.snapshotService.updateStepDescription(this);
      synchronized (this.lock) {
        this.done = true;
        this.lock.notify();
      }
    }
  }

  @Override
  public void copyFileFailed(long copiedBytes, Exception e)
  {
    // Unlike completion, a failure is recorded even after a cancel, so invoke can still rethrow
    // it.
    this.copiedBytes = Long.valueOf(copiedBytes);
    this.snapshotService.updateStepDescription(this);
    this.failure = e;
    synchronized (this.lock) {
      this.done = true;
      this.lock.notify();
    }
  }

  @Override
  public void copyFileUpdated(long copiedBytes) {
    // Only the done check is made under the lock; the count update and the description refresh run
    // outside it.
    synchronized (this.lock) {
      if (this.done) {
        return;
      }
    }
    this.copiedBytes = Long.valueOf(copiedBytes);
    this.snapshotService.updateStepDescription(this);
  }

  @Override
  public boolean isAbortCopyFile()
  {
    // The copier asks this; true after a cancel, completion or failure tells it to stop.
    synchronized (this.lock) {
      return this.done;
    }
  }

  /**
   * Wakes the waiting invoke and deletes the destination while holding the lock; invoke then
   * returns normally unless a failure was recorded.
   */
  public void cancel() {
    synchronized (this.lock) {
      this.done = true;
      this.lock.notifyAll();
      deleteSnapshot();
    }
  }

  private void deleteSnapshot() {
    try {
      // Does nothing when invoke has not yet set the location; a runtime error during deletion is
      // logged and not rethrown.
      Optional.ofNullable(this.snapshotFile).ifPresent(FileUtils::deleteFile);
    }
    catch (RuntimeException e) {
      this.logger.error(STRINGS[2], e);
    }
  }

  /**
   * Read into a local at the start of invoke, and inverted by the PPackSnapshotOperation
   * constructor while NamedThread.mode is nonzero.
   */
  public static boolean instrumented;
}
