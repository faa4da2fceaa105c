package com.nokia.em.poseidon.gui.snapshot;

import com.nokia.em.poseidon.frameworks.i18n.MessageBundleFactory;
import com.nokia.em.poseidon.util.file.ExtensionFileFilter;

import java.text.MessageFormat;

/**
 * Util class for the file operations needed by the snapshot functionality.
 */
public final class SnapshotFileUtil {

    private static final String[] strings = { decode(""), decode("") };

    private SnapshotFileUtil() {
    }

    /**
     * Returns a ExtensionFileFilter of the given extension.
     *
     * @param extension the file extension, must not be null
     * @return a ExtensionFileFilter of the given extension.
     */
    public static ExtensionFileFilter toFileInfo(String extension) {
        String upperCaseExt = extension;
        if (strings[1].equalsIgnoreCase(extension)) {
            upperCaseExt = extension.toUpperCase();
        }
        else {
            String fileExtension = extension.toLowerCase();
            upperCaseExt = fileExtension.substring(0, 1).toUpperCase()
                    + fileExtension.substring(1);
        }
        MessageFormat format = new MessageFormat(MessageBundleFactory
              .getInstance().getCurrentBundle().getString(strings[0]));
        Object args[] = { upperCaseExt, extension.toLowerCase() };
        String message = format.format(args);
        return new ExtensionFileFilter(extension, message);
    }

    /**
     * Decodes an XOR encoded string constant.
     */
    private static String decode(String encoded) {
        char[] chars = encoded.toCharArray();
        for (int index = 0; index < chars.length; index++) {
            int mask;
            switch (index % 5) {
                case 0:
                    mask = 71;
                    break;
                case 1:
                    mask = 26;
                    break;
                case 2:
                    mask = 33;
                    break;
                case 3:
                    mask = 44;
                    break;
                default:
                    mask = 65;
                    break;
            }
            chars[index] = (char) (chars[index] ^ mask);
        }
        return new String(chars).intern();
    }

}
