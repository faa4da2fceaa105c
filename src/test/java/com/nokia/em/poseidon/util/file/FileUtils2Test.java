/*
 * Checks FileUtils2 copying and zipping with their callbacks. A copy or a zip reports completed
 * with its byte count, and running the matching progress task afterwards reports that count again
 * as updated. An abort flag stops a copy before any callback, and a missing source file or folder
 * reports failed with 0 bytes and its exception. FileUtils2 keeps copiedBytes in a static field
 * that the test reads after the call. Each test works in a TemporaryFolder that JUnit deletes
 * afterwards.
 */
package com.nokia.em.poseidon.util.file;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.FileInputStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * Copying and zipping with their progress callbacks.
 */
public class FileUtils2Test {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /**
     * Records each callback as text so a test can compare the whole sequence as one string; abort
     * is what isAbortCopyFile answers.
     */
    private static class CopyLog implements FileCopyCallback {
        final List<String> calls = new ArrayList<String>();
        boolean abort;
        Exception failure;

        public void copyFileUpdated(long copiedBytes) {
            calls.add("updated " + copiedBytes);
        }

        public void copyFileCompleted(long copiedBytes) {
            calls.add("completed " + copiedBytes);
        }

        public void copyFileFailed(long copiedBytes, Exception e) {
            calls.add("failed " + copiedBytes);
            failure = e;
        }

        public boolean isAbortCopyFile() {
            return abort;
        }
    }

    private static class ZipLog implements ZipCallback {
        final List<String> calls = new ArrayList<String>();
        Exception failure;

        public void zippingUpdated(long packedBytes) {
            calls.add("updated " + packedBytes);
        }

        public void zippingCompleted(long packedBytes) {
            calls.add("completed " + packedBytes);
        }

        public void zippingFailed(long packedBytes, Exception e) {
            calls.add("failed " + packedBytes);
            failure = e;
        }
    }

    /**
     * Writes size bytes that depend on the index and on the name length, so files with different
     * names differ and a shifted or truncated copy fails the byte comparison. For example, byte 2
     * of a.txt is 2*31+5=67. mkdirs lets names such as sub/b.txt create their folder.
     */
    private File file(File dir, String name, int size) throws Exception {
        File file = new File(dir, name);
        file.getParentFile().mkdirs();
        byte[] data = new byte[size];
        for (int i = 0; i < size; i++) {
            data[i] = (byte) (i * 31 + name.length());
        }
        Files.write(file.toPath(), data);
        return file;
    }

    @Test
    public void copyReportsCompletionAndProgress() throws Exception {
        File source = file(folder.getRoot(), "source.bin", 300000);
        File destination = new File(folder.getRoot(), "copy.bin");
        CopyLog log = new CopyLog();

        FileUtils2.copyFile(destination, source, log, 1000);
        // Running the progress task once after the copy gives the updated call, so the expected
        // order is completed then updated, both with the full 300000.
        new CopyProgressTask(destination, log).run();

        assertArrayEquals(Files.readAllBytes(source.toPath()), Files.readAllBytes(destination.toPath()));
        assertEquals("[completed 300000, updated 300000]", log.calls.toString());
        assertEquals(300000, FileUtils2.copiedBytes);
    }

    @Test
    public void abortedCopyDoesNotComplete() throws Exception {
        File source = file(folder.getRoot(), "source.bin", 1000);
        File destination = new File(folder.getRoot(), "copy.bin");
        CopyLog log = new CopyLog();
        log.abort = true;

        FileUtils2.copyFile(destination, source, log, 1000);

        // With abort set, the destination is expected to have length 0, which is also what a file
        // that was never created gives. No callback is expected, not even failed.
        assertEquals(0, destination.length());
        assertTrue(log.calls.isEmpty());
    }

    @Test
    public void copyOfMissingFileFails() throws Exception {
        CopyLog log = new CopyLog();

        FileUtils2.copyFile(new File(folder.getRoot(), "copy.bin"), new File(folder.getRoot(), "missing"), log, 1000);

        assertEquals("[failed 0]", log.calls.toString());
        assertNotNull(log.failure);
    }

    @Test
    public void zipPacksTheTreeAndReportsTheBytes() throws Exception {
        File dir = folder.newFolder("snapshot");
        File a = file(dir, "a.txt", 1200);
        File b = file(dir, "sub/b.txt", 70000);
        File zip = new File(dir, "snapshot.zip");
        ZipLog log = new ZipLog();

        FileUtils2.zip(zip, dir, log, 1000);
        new ZipProgressTask(log).run();

        assertEquals("[completed 71200, updated 71200]", log.calls.toString());
        // The zip lies inside the folder it packs, so sizeOf(dir) includes it. Subtracting its
        // length leaves the 1200+70000=71200 bytes of the two input files, the same count the
        // callbacks report.
        assertEquals(71200, FileUtils2.sizeOf(dir) - zip.length());
        List<String> names = new ArrayList<String>();
        try (ZipInputStream in = new ZipInputStream(new FileInputStream(zip))) {
            for (ZipEntry entry; (entry = in.getNextEntry()) != null;) {
                names.add(entry.getName());
                if (entry.getName().equals("sub/b.txt")) {
                    assertArrayEquals(Files.readAllBytes(b.toPath()), in.readAllBytes());
                } else if (entry.getName().equals("a.txt")) {
                    assertArrayEquals(Files.readAllBytes(a.toPath()), in.readAllBytes());
                }
            }
        }
        // The test expects this order of entries, with the directory entry sub/ ahead of its file.
        // It expects no entry for snapshot.zip, although that file lies inside the packed tree.
        assertEquals("[a.txt, sub/, sub/b.txt]", names.toString());
    }

    @Test
    public void zipOfMissingDirectoryFails() throws Exception {
        ZipLog log = new ZipLog();

        FileUtils2.zip(new File(folder.getRoot(), "out.zip"), new File(folder.getRoot(), "missing"), log, 1000);

        assertEquals("[failed 0]", log.calls.toString());
        assertNotNull(log.failure);
    }
}
