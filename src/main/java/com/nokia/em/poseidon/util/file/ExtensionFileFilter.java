/*
 * A Swing file chooser filter. Directories always pass so the user can browse into them. Any other
 * file passes as soon as its name matches one of the extensions, tried in order through
 * FileUtils2.matchesExtension.
 */
package com.nokia.em.poseidon.util.file;

import java.io.File;
import java.util.Arrays;
import java.util.List;

import javax.swing.filechooser.FileFilter;

/**
 * Accepts directories and the files with one of the given extensions
 * (given without the dot, matched ignoring case).
 */
public class ExtensionFileFilter extends FileFilter {

    private final List<String> extensions;
    private final String description;

    public ExtensionFileFilter(String extension, String description) {
        this(new String[] { extension }, description);
    }

    public ExtensionFileFilter(String[] extensions, String description) {
        // The clone keeps later changes to the caller's array out of the filter. Arrays.asList
        // gives a fixed-size list, so callers of getExtensions can replace elements but cannot add
        // or remove any.
        this.extensions = Arrays.asList(extensions.clone());
        this.description = description;
    }

    public List<String> getExtensions() {
        return extensions;
    }

    @Override
    public boolean accept(File f) {
        if (f.isDirectory()) {
            return true;
        }
        // With an empty extension array the loop never matches, so only directories are accepted.
        for (String extension : extensions) {
            if (FileUtils2.matchesExtension(f.getName(), extension)) {
                return true;
            }
        }
        return false;
    }

    @Override
    public String getDescription() {
        return description;
    }
}
