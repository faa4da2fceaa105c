/*
 * Reads a snapshot folder when the reader is constructed. It loads a settings preference store and
 * an XML-described SnapshotInfo from files directly in that folder, then builds a SystemInfo view
 * from the info's system description. Getters return this loaded state until clear() drops it,
 * while getSnapshotUrls scans the folder again on each call for module subfolders. File names, the
 * store type, log messages and a property name come from the STRINGS table, which decode fills
 * once when the class loads. Both loaders log a failure and return null rather than throwing.
 */
package com.nokia.em.poseidon.services.snapshot;

import com.nokia.em.poseidon.services.snapshot.desc.SnapshotInfo;
import com.nokia.em.poseidon.services.snapshot.desc.SystemDescription;
import com.nokia.em.poseidon.util.PreferenceStore;
import com.nokia.em.poseidon.util.xml.XmlUnmarshaller;
import com.nokia.widgets.systeminfo.SystemInfo;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;

import org.apache.log4j.Logger;

public class SnapshotReader {

    private static final String[] STRINGS;

    // Strings are stored XOR-encoded and decoded once at class load.
    static {
        String[] encoded = { "", "", "", "", "", "", "", "" };
        STRINGS = new String[encoded.length];
        for (int i = 0; i < encoded.length; i++) {
            STRINGS[i] = decode(encoded[i]);
        }
    }

    private Logger logger;

    private File snapshotDir;

    private PreferenceStore settings;

    private SnapshotInfo info;

    private SystemInfo systemInfo;

    /**
     * Constructor.
     *
     * @param folder - snapshot root folder
     * @param name - snapshot file name
     */
    public SnapshotReader(File folder, String name) {
        this.snapshotDir = folder;
        logger = Logger.getLogger(getClass());
        // A folder that is not a directory is rejected with an IllegalArgumentException before
        // anything is loaded.
        if (!snapshotDir.isDirectory()) {
            throw new IllegalArgumentException(STRINGS[6]);
        } else {
            // Settings and info load independently, so either may be null while the other
            // succeeds.
            settings = loadSettings(STRINGS[5], STRINGS[7]);
            info = loadInfo(name);
            // systemInfo stays null when the info file is missing or unreadable, so getSystemInfo
            // can return null.
            if (info != null) {
                systemInfo = new SystemInfoAdapter(info.getSystemDescription());
            }
        }
    }

    /**
     *
     * @return snapshot settings
     */
    public PreferenceStore getSettings() {
        return settings;
    }

    /**
     *
     * @return snapshot system info
     */
    public SystemInfo getSystemInfo() {
        return systemInfo;
    }

    /**
     *
     * @return snapshot URLs
     */
    public Map<String, URL> getSnapshotUrls() {
        // Entries are keyed by subfolder name; for example, a subfolder "modA" maps "modA" to that
        // folder's file URL. Plain files are skipped.
        Map<String, URL> urls = new HashMap<String, URL>();
        String[] files = snapshotDir.list();
        if (files == null) {
            return null;
        }
        for (int i = 0; i < files.length; i++) {
            // here files are directories with data
            File file = new File(snapshotDir, files[i]);
            if (file.isDirectory()) {
                try {
                    urls.put(files[i], file.toURI().toURL());
                } catch (MalformedURLException e) {
                    // A subfolder whose URL cannot be formed is logged and left out, and the
                    // remaining subfolders are still collected.
                    logger.error(STRINGS[3], e);
                }
            }
        }

        // Callers get null, never an empty map, when the folder cannot be listed or holds no
        // subfolders.
        if (urls.size() > 0) {
            return urls;
        } else {
            return null;
        }
    }

    /**
     *
     * @return snapshot info
     */
    public SnapshotInfo getInfo() {
        return info;
    }

    /**
     * Clears content of reader.
     */
    public void clear() {
        // snapshotDir is kept, so getSnapshotUrls still works after clear while the other getters
        // return null.
        settings = null;
        info = null;
        systemInfo = null;
    }

    /**
     *
     * @param name name of settings file
     * @param type type of settings preference store
     * @return preference store
     */
    private PreferenceStore loadSettings(final String name, final String type) {
        PreferenceStore ret = null;
        File settingsFile = findFile(name);
        if (settingsFile != null) {
            // A store is created only when the settings file exists; a missing file yields null
            // without any log entry.
            ret = PreferenceStore.create(type);
            FileInputStream inStream;
            try {
                inStream = new FileInputStream(settingsFile);
                ret.load(inStream);
                inStream.close();
            } catch (IOException e) {
                logger.error(STRINGS[4], e);
                // A read failure discards the partly loaded store.
                ret = null;
            }
        }
        return ret;
    }

    /**
     *
     * @param name snapshot file name
     * @return snapshot info
     */
    private SnapshotInfo loadInfo(String name) {
        SnapshotInfo ret = null;
        File infoFile = findFile(STRINGS[0]);
        if (infoFile != null) {
            XmlUnmarshaller unmarshaller = new XmlUnmarshaller(
                    SnapshotInfo.class.getPackage().getName());
            try {
                ret = (SnapshotInfo) unmarshaller.unmarshal(infoFile.toURI().toURL());
                // The file name recorded in the info is the caller's name argument, not a value
                // read from the XML.
                ret.setFileName(name);
            } catch (Exception ex) {
                logger.error(STRINGS[1], ex);
                ret = null;
            }
        }
        return ret;
    }

    /**
     * Finds a file by name directly in the snapshot folder.
     *
     * @param name file base name
     */
    private File findFile(final String name) {
        File ret = null;
        String[] files = snapshotDir.list();
        if (files == null) {
            return null;
        }
        for (int i = 0; i < files.length; i++) {
            // Matching is an exact, case-sensitive equals on entries directly in the folder. The
            // first match wins, and subfolders are not searched.
            if (files[i].equals(name)) {
                // The path is built by joining strings around the value of the system property
                // named by STRINGS[2].
                ret = new File(snapshotDir.toString() + System.getProperty(STRINGS[2]) + files[i]);
                break;
            }
        }
        return ret;
    }

    private static String decode(String s) {
        char[] chars = s.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int key;
            // Keys cycle with period five, so the character at index 7 (7 % 5 = 2) is XORed with
            // 106. XOR with the same key gives back the original character.
            switch (i % 5) {
                case 0:
                    key = 6;
                    break;
                case 1:
                    key = 8;
                    break;
                case 2:
                    key = 106;
                    break;
                case 3:
                    key = 55;
                    break;
                default:
                    key = 21;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        // Interning makes equal decoded strings share one instance.
        return new String(chars).intern();
    }

    private static class SystemInfoAdapter implements SystemInfo {

        private String javaVersion;

        private String locale;

        private String cpu;

        private String os;

        private String path;

        private String patch;

        /**
         * All six values are taken once here, so later changes to desc are not reflected in this
         * adapter.
         */
        public SystemInfoAdapter(SystemDescription desc) {
            javaVersion = desc.getJava();
            locale = desc.getLocale();
            cpu = desc.getCpu();
            os = desc.getOs();
            path = desc.getPath();
            patch = desc.getPatch();
        }

        /**
         * getInstalledOperatingSystem returns the description's os value, and getWorkingDirectory
         * returns its path value.
         */
        public String getInstalledOperatingSystem() {
            return os;
        }

        public String getJavaVersion() {
            return javaVersion;
        }

        public String getLocale() {
            return locale;
        }

        public String getCpu() {
            return cpu;
        }

        public String getWorkingDirectory() {
            return path;
        }

        public String getInstalledPatches() {
            return patch;
        }
    }
}
