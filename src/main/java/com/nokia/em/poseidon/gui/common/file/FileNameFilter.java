package com.nokia.em.poseidon.gui.common.file;

import java.io.File;

import javax.swing.filechooser.FileFilter;

import org.apache.log4j.Logger;

/**
 * Applies a name pattern filter to files displayed in a file chooser.<br>
 *
 */
public class FileNameFilter extends FileFilter {
    /**
     * Delegate file filter.
     */
    private FileFilter delegate;

    /**
     * Pattern to apply to file listing.
     */
    private String pattern = "";
    private final Logger log;

    /**
     * Constructs the filter, setting up a delegate filter instance.
     * @param delegate The delegate filter to be used by this filter
     */
    public FileNameFilter(FileFilter delegate){
        this.delegate = delegate;
        log = Logger.getLogger(this.getClass());
    }

    /*
     * (non-Javadoc)
     *
     * @see javax.swing.filechooser.FileFilter#accept(java.io.File)
     */
    @Override
    public boolean accept(File file) {
        if( delegate == null ) {
            if( file.getName().contains(pattern) ) {
                return true;
            }
            return false;
        }
        if( !delegate.accept( file ) ) {
            return false;
        }
        // First check if we are looking at a non absolute path file
        // If it is a non-absolute path we compute a path using default directory
        File pathFile = new File(pattern);
        if (pattern.length() != 0 && pathFile.exists() && pathFile.isDirectory()) {
            // The non-absolute path corresponds to a sub directory in default directory
            // Nothing to do, pattern was already file name relative to default directory
            return true;
        }
        File childPathFile = new File(file.getParent() + pattern);
        if (pattern.length() != 0 && childPathFile.exists() && childPathFile.isDirectory()) {
            // The non-absolute path corresponds to a sub directory child of current directory
            // Nothing to do, pattern was already file name relative to current directory
            return true;
        }
        if (pattern.length() != 0 && file.getParentFile() != null) {
            // The non-absolute path does not correspond to any directory,
            // compute path as if default directory was parent directory of current directory
            File parentFile = file.getParentFile();
            if (pattern.startsWith(fileSeparator)) {
                pathFile = new File(parentFile.getParent() + pattern);
            } else {
                pathFile = new File(parentFile.getParent() + fileSeparator + pattern);
            }
            if (pathFile.exists() && pathFile.isDirectory()) {
                return true;
            }
        }
        // We are looking at a absolute directory path
        String namePattern = pattern;
        if (pattern.startsWith(file.getParent() + fileSeparator)) {
            // Pattern is a absolute path, remove the parent path to get the name pattern
            try {
                namePattern = pattern.substring(file.getParent().length() + 1, pattern.length());
            } catch (StringIndexOutOfBoundsException e) {
                log.error(strings[4] + pattern + strings[2]
                        + (file.getParent().length() + 1) + strings[3] + pattern.length()
                        + strings[1] + e.getMessage() );
                namePattern = pathFile.getName();
                log.debug(strings[0] + namePattern);
            }
        }
        if( file.getName().contains(namePattern) ) {
            return true;
        }
        return false;
    }

    /*
     * (non-Javadoc)
     *
     * @see javax.swing.filechooser.FileFilter#getDescription()
     */
    @Override
    public String getDescription() {
        return delegate.getDescription();
    }

    /**
     * Sets the delegate file filter for this filter.
     * @param delegate The new delegate for the filter
     */
    public void setDelegate(FileFilter delegate) {
        this.delegate = delegate;
    }

    private static final String fileSeparator;

    /**
     * @param pattern new value for marker pattern.
     */
    public void setPattern(String pattern) {
        this.pattern = pattern;
    }

    private static final String[] strings;
    static {
        String[] localStrings = new String[6];
        char[] localChars;

        // the last entry is the system property key for fileSeparator
        localStrings[0] = "";
        localStrings[1] = "";
        localStrings[2] = "";
        localStrings[3] = "";
        localStrings[4] = "";
        localStrings[5] = "";
        for (int i = 0; i < 6; i++) {
            localChars = localStrings[i].toCharArray();

            int first = 0;
            // each character is XOR-ed with a key repeating every five positions
            while (first < localChars.length) {
                switch (first % 5) {
                case 0:
                    localChars[first] = (char)(localChars[first] ^ 'L');
                    break;
                case 1:
                    localChars[first] = (char)(localChars[first] ^ 'W');
                    break;
                case 2:
                    localChars[first] = (char)(localChars[first] ^ '_');
                    break;
                case 3:
                    localChars[first] = (char)(localChars[first] ^ '\177');
                    break;
                default:
                    localChars[first] = (char)(localChars[first] ^ '\005');
                }

                first++;
            }

            localStrings[i] = new String(localChars).intern();
        }

        strings = new String[] { localStrings[0], localStrings[1], localStrings[2], localStrings[3], localStrings[4] };
        fileSeparator = System.getProperty(localStrings[5]);
    }
}
