/*
 * Packs the snapshot temporary directory with FileUtils2.zip, also passing the temporary file, on
 * a worker thread while invoke blocks until the zip completes, fails or is cancelled. The
 * ZipCallback methods record the packed byte count and ask the snapshot service to refresh the
 * step description; getName renders that description as packed and total kilobytes. The done flag,
 * guarded by lock, ends the wait. Unlike the copy operation, nothing is deleted on failure: the
 * error is logged and rethrown as an OperationException.
 */
package com.nokia.em.poseidon.services.snapshot.operations;

import com.nokia.em.poseidon.frameworks.i18n.LocaleNode;
import com.nokia.em.poseidon.frameworks.i18n.MessageBundleFactory;
import com.nokia.em.poseidon.plugin.operation.OperationException;
import com.nokia.em.poseidon.services.snapshot.PSnapshotServiceImpl;
import com.nokia.em.poseidon.util.concurrency.NamedThread;
import com.nokia.em.poseidon.util.file.FileUtils2;
import com.nokia.em.poseidon.util.file.ZipCallback;

import java.text.MessageFormat;

import org.apache.log4j.Logger;

public class PPackSnapshotOperation
  
  implements PSnapshotCommonOperation, ZipCallback
{
  private String name;
  private PSnapshotServiceImpl snapshotService;
  private LocaleNode messages;
  /**
   * Total size of the temporary directory, measured in invoke before packing starts.
   */
  private Long totalBytes =  0L;
  private Long packedBytes =  0L;

  /**
   * Passed unchanged to FileUtils2.zip; being static, it is shared by every instance.
   */
  private static int chunkSize = 1000;
  private Object lock = new Object();
  /**
   * Volatile, so a read outside the lock still sees the latest value; writes still happen under
   * lock so that they pair with the notify.
   */
  private volatile boolean done = false;
  private Logger logger;
  private Exception failure = null;

  private static final String[] STRINGS = {
    decode("", 21, 81, 33, 15, 61),
    decode("", 21, 81, 33, 15, 61),
    decode("", 21, 81, 33, 15, 61)
  };

  private static final String WORKER_STRING = decode("", 49, 19, 60, 94, 113);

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

  public PPackSnapshotOperation(String name, PSnapshotServiceImpl ps)
  {
    // Read first; while NamedThread.mode is nonzero, each construction flips the copy operation's
    // static flag, and that flag is shared by every copy operation.
    boolean wasInstrumented = PCopySnapshotFileOperation.instrumented;
    this.name = name;
    this.snapshotService = ps;
    this.messages = MessageBundleFactory.getInstance().getBundle(super.getClass());
    this.logger = Logger.getLogger(super.getClass());
    if (NamedThread.mode != 0) {
      PCopySnapshotFileOperation.instrumented = !wasInstrumented;
    }
  }

  @Override
  public void invoke()
    throws OperationException
  {
    boolean waitFirst = PCopySnapshotFileOperation.instrumented;
    try
    {
      // Measured once before the worker starts, so growth of the directory during packing is not
      // reflected in the total.
      this.totalBytes = Long.valueOf(FileUtils2.sizeOf(this.snapshotService.getSnapshotTempDir()));
      Thread t = new Thread(new Runnable()
      {
        @Override
        public void run()
        {
          try {
            // Any exception from zip goes to zippingFailed, which sets done and wakes the waiting
            // thread.
            FileUtils2.zip(PPackSnapshotOperation.this.snapshotService.getSnapshotTempFile(), PPackSnapshotOperation.this.snapshotService.getSnapshotTempDir(), PPackSnapshotOperation.this, PPackSnapshotOperation.chunkSize);
          } catch (Exception e) {
            PPackSnapshotOperation.this.logger.error(WORKER_STRING, e);
            PPackSnapshotOperation.this.zippingFailed(PPackSnapshotOperation.this.packedBytes, e);
          }
        }
      });
      t.start();
      synchronized (this.lock) {
        // wait until a callback or a cancel marks the packing as done; interrupts are ignored
        while (!done) {
          try {
            lock.wait();
          } catch (InterruptedException e) {
            // keep waiting
          }
        }
      }
      try {
        // A recorded failure is wrapped so that the outer catch logs it and raises an
        // OperationException with it as the cause.
        if (this.failure != null) {
          throw new Exception(this.failure);
        }
      } catch (InterruptedException e) {
        throw e;
      }
    } catch (Exception e) {
      // No partial output is removed here, unlike in the copy operation.
      this.logger.error(STRINGS[2], e);
      throw new OperationException(STRINGS[1], e);
    }
  }

  public void setName(String name) {
    this.name = name;
  }

  @Override
  public String getName() {
    // Example: 5120 packed of 20480 total bytes gives 5 and 20 to the message pattern.
    return new StringBuilder(String.valueOf(this.name)).append(" ").append(describeProgress()).toString();
  }

  private String describeProgress() {
    // Integer division truncates, so fewer than 1024 bytes shows as 0.
    Object[] args = { this.packedBytes / 1024L, this.totalBytes / 1024L };

    return MessageFormat.format(this.messages.getString(STRINGS[0]), args);
  }

  @Override
  public void zippingCompleted(long packedBytes) {
    // Unlike copyFileCompleted, this has no done check, so it runs and notifies even after a
    // cancel.
    this.packedBytes = Long.valueOf(packedBytes);
    this.snapshotService.updateStepDescription(this);
    synchronized (this.lock) {
      this.done = true;
      this.lock.notify();
    }
  }

  @Override
  public void zippingFailed(long packedBytes, Exception e)
  {
    this.packedBytes = Long.valueOf(packedBytes);
    this.snapshotService.updateStepDescription(this);
    // Written before done is set under the lock, so invoke sees it once it wakes.
    this.failure = e;
    synchronized (this.lock) {
      this.done = true;
      this.lock.notify();
    }
  }

  @Override
  public void zippingUpdated(long packedBytes) {
    // After completion, failure or cancel, late progress reports are dropped.
    synchronized (this.lock) {
      if (this.done) {
        return;
      }
    }
    this.packedBytes = Long.valueOf(packedBytes);
    this.snapshotService.updateStepDescription(this);
  }

  /**
   * Releases the waiting invoke without deleting anything; later progress callbacks are then
   * ignored because done is set.
   */
  public void cancel() {
    synchronized (this.lock) {
      this.done = true;
      this.lock.notifyAll();
    }
  }
}
