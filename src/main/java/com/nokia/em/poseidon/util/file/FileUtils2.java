package com.nokia.em.poseidon.util.file;

import com.nokia.em.poseidon.util.PathUtils;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.Arrays;
import java.util.Timer;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * File copying and packing with progress reports, and file name helpers.
 */
public final class FileUtils2 {

    public static boolean flowFlag;

    /**
     * Bytes copied so far by the running copy, as last measured.
     */
    public static volatile long copiedBytes;

    /**
     * Bytes packed so far by the running zip.
     */
    public static volatile long zipProgress;

    /**
     * Each read takes at most 65,536 bytes, and abort is asked between blocks, so a stop comes at
     * most one block late.
     */
    private static final int BUFFER_SIZE = 64 * 1024;

    /**
     * These, and every character below a space, become '_' in sanitizeFileName.
     */
    private static final String ILLEGAL_NAME_CHARS = "\\/:*?\"<>|";

    public enum FileStatus {
        EXISTS, HIDDEN, CANNOT_WRITE, PATH_NOT_EXISTS, WRITABLE
    }

    private FileUtils2() {
    }

    /**
     * Copies source to destination, replacing it.
     */
    public static void copyFile(File destination, File source) throws IOException {
        Files.copy(source.toPath(), destination.toPath(), StandardCopyOption.REPLACE_EXISTING);
    }

    /**
     * Copies source to destination, reporting the bytes copied to the callback
     * every interval milliseconds and at the end. The copy stops when the
     * callback asks to abort; a failure goes to the callback.
     */
    public static void copyFile(File destination, File source, FileCopyCallback callback, long interval) {
        // A daemon timer, so a progress timer that is still running never keeps the JVM alive.
        Timer timer = new Timer(true);
        boolean aborted = false;
        try (InputStream in = new FileInputStream(source);
             CountingFileOutputStream out = new CountingFileOutputStream(destination)) {
            // The first report comes one interval after the start, then one every interval.
            timer.schedule(new CopyProgressTask(destination, callback), interval, interval);
            byte[] buffer = new byte[BUFFER_SIZE];
            int count;
            // Abort is asked before each read, so a block already read is always written; aborted
            // keeps the answer that ended the loop.
            while (!(aborted = callback.isAbortCopyFile()) && (count = in.read(buffer)) != -1) {
                out.write(buffer, 0, count);
            }
        } catch (IOException e) {
            // Cancelled before the failure is reported, so no progress update follows
            // copyFileFailed; the second cancel in finally does nothing.
            timer.cancel();
            // Both streams are already closed here, so the length counts everything written before
            // the failure. A source that cannot be opened lands here too.
            callback.copyFileFailed(destination.length(), e);
            return;
        } finally {
            timer.cancel();
        }
        // An aborted copy reports neither completion nor failure.
        if (!aborted) {
            // The shared field is set only here, on completion.
            copiedBytes = destination.length();
            callback.copyFileCompleted(copiedBytes);
        }
    }

    /**
     * Packs the contents of directory into zipFile (entry names relative to
     * directory), reporting the bytes packed to the callback every interval
     * milliseconds and at the end; a failure goes to the callback.
     */
    public static void zip(File zipFile, File directory, ZipCallback callback, int interval) {
        // Shared static field: two zips running at once would add to the same count.
        zipProgress = 0;
        Timer timer = new Timer(true);
        // The zip stream is closed, and its central directory written, before zippingCompleted is
        // called.
        try (ZipOutputStream out = new ZipOutputStream(new BufferedOutputStream(new CountingFileOutputStream(zipFile)))) {
            timer.schedule(new ZipProgressTask(callback), interval, interval);
            // The archive's absolute path is passed so that an archive inside the directory skips
            // itself.
            addToZip(out, directory, "", zipFile.getAbsoluteFile());
        } catch (IOException e) {
            timer.cancel();
            callback.zippingFailed(zipProgress, e);
            return;
        } finally {
            timer.cancel();
        }
        callback.zippingCompleted(zipProgress);
    }

    private static void addToZip(ZipOutputStream out, File directory, String path, File zipFile) throws IOException {
        File[] files = directory.listFiles();
        // listFiles gives null for a non-directory or on an I/O error; the exception sends the zip
        // to zippingFailed.
        if (files == null) {
            throw new FileNotFoundException(directory.getPath());
        }
        // Sorting by path name keeps the entry order the same from run to run.
        Arrays.sort(files);
        byte[] buffer = new byte[BUFFER_SIZE];
        for (File file : files) {
            if (file.getAbsoluteFile().equals(zipFile)) {
                continue;
            }
            String name = path + file.getName();
            if (file.isDirectory()) {
                // A directory gets its own entry ending in '/', so empty directories are kept;
                // names always use '/', e.g. "sub/" then "sub/a.txt".
                out.putNextEntry(new ZipEntry(name + '/'));
                out.closeEntry();
                addToZip(out, file, name + '/', zipFile);
                continue;
            }
            out.putNextEntry(new ZipEntry(name));
            try (InputStream in = new FileInputStream(file)) {
                int count;
                while ((count = in.read(buffer)) != -1) {
                    out.write(buffer, 0, count);
                    // Counts bytes read from the files, not compressed bytes. Only this thread
                    // writes; the timer thread only reads.
                    zipProgress += count;
                }
            }
            out.closeEntry();
        }
    }

    /**
     * Returns the size of a file, or of all files under a directory.
     */
    public static long sizeOf(File file) {
        File[] files = file.listFiles();
        // A plain file, or a directory that cannot be listed, counts as its own length().
        if (files == null) {
            return file.length();
        }
        long size = 0;
        for (File child : files) {
            size += sizeOf(child);
        }
        return size;
    }

    /**
     * Tells whether the item (a File or a path) is a readable file.
     */
    public static boolean isValidFile(Object item) {
        if (item == null) {
            return false;
        }
        // Any object other than a File is taken as a path through toString().
        File file = item instanceof File ? (File) item : new File(item.toString());
        return file.isFile() && file.canRead();
    }

    /**
     * Returns the URL of the file at the path, or else of the class path
     * resource of that name, or null when there is neither.
     */
    public static URL findUrl(String path) throws MalformedURLException {
        File file = new File(path);
        // A file on disk wins over a class path resource of the same name.
        if (file.exists()) {
            return file.toURI().toURL();
        }
        return FileUtils2.class.getClassLoader().getResource(path);
    }

    /**
     * Replaces the characters that file systems refuse in a name with '_'.
     */
    public static String sanitizeFileName(String name) {
        StringBuilder sb = new StringBuilder(name.length());
        for (char c : name.toCharArray()) {
            // The length never changes: "a:b?.txt" gives "a_b_.txt".
            sb.append(c < ' ' || ILLEGAL_NAME_CHARS.indexOf(c) >= 0 ? '_' : c);
        }
        return sb.toString();
    }

    public static String getNameWithoutExtension(File file) {
        return PathUtils.getBaseName(file.getName());
    }

    /**
     * Returns the extension of the file name without the dot, or "" when it has none.
     */
    public static String getExtension(File file) {
        String name = file.getName();
        int dot = name.lastIndexOf('.');
        // dot > 0 so that a leading dot is no extension: ".profile" gives "", "a.tar.gz" gives
        // "gz", "a." gives "".
        return dot > 0 ? name.substring(dot + 1) : "";
    }

    /**
     * Tells whether the file name ends with the dot and the extension, ignoring case.
     */
    public static boolean matchesExtension(String fileName, String extension) {
        // The extension is given without its dot: ("A.TXT", "txt") matches.
        return fileName.toLowerCase().endsWith('.' + extension.toLowerCase());
    }
}
