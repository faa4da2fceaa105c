package com.nokia.em.poseidon.util;

import java.awt.FontMetrics;
import java.math.BigDecimal;
import java.text.MessageFormat;

import javax.swing.SwingUtilities;

/**
 * Helpers for plain strings and file names.
 */
public final class PathUtils {

    private static final String ELLIPSIS = "\u2026";

    private PathUtils() {
    }

    public static boolean isEmpty(String text) {
        return SystemUtil.isEmpty(text);
    }

    /**
     * Tells whether the text holds anything but white space.
     */
    public static boolean hasText(String text) {
        // White space alone counts as no text: " " gives false.
        return text != null && text.trim().length() > 0;
    }

    /**
     * Tells whether the text is a decimal number.
     */
    public static boolean isNumeric(String text) {
        if (isEmpty(text)) {
            return false;
        }
        try {
            // BigDecimal accepts signs, decimals and exponents, so "-0.5" and "1e3" are numeric;
            // surrounding spaces are not.
            new BigDecimal(text);
            return true;
        } catch (NumberFormatException e) {
            return false;
        }
    }

    /**
     * Tells whether the text is an int.
     */
    public static boolean isInteger(String text) {
        if (isEmpty(text)) {
            return false;
        }
        try {
            // Values out of int range fail too: "2147483648" gives false.
            Integer.parseInt(text);
            return true;
        } catch (NumberFormatException e) {
            return false;
        }
    }

    /**
     * Formats the pattern with the arguments as {@link MessageFormat} does;
     * without arguments the pattern is returned as it is.
     */
    public static String format(String pattern, Object... args) {
        // Skipping MessageFormat keeps quotes and braces in a plain pattern exactly as written.
        if (args.length == 0) {
            return pattern;
        }
        return MessageFormat.format(pattern, args);
    }

    /**
     * Returns the file name without its last extension.
     */
    public static String getBaseName(String fileName) {
        int dot = fileName.lastIndexOf('.');
        // dot > 0 keeps a name that only starts with a dot: ".profile" stays whole, "a.tar.gz"
        // gives "a.tar".
        return dot > 0 ? fileName.substring(0, dot) : fileName;
    }

    /**
     * Puts the separator into the text after every width characters.
     */
    public static String wrap(String text, String separator, int width) {
        if (text == null || width <= 0) {
            return text;
        }
        StringBuilder sb = new StringBuilder(text.length());
        // Example: "abcdefg" with "-" and width 3 gives "abc-def-g"; the last piece may be
        // shorter.
        for (int start = 0; start < text.length(); start += width) {
            if (start > 0) {
                sb.append(separator);
            }
            sb.append(text, start, Math.min(text.length(), start + width));
        }
        return sb.toString();
    }

    /**
     * Breaks the text into lines (joined with '\n') no wider than width pixels,
     * at spaces where possible.
     */
    public static String wrapText(FontMetrics fm, String text, int width) {
        StringBuilder result = new StringBuilder();
        // Limit -1 keeps empty paragraphs and words, so blank lines and repeated spaces survive.
        for (String paragraph : text.split("\n", -1)) {
            if (result.length() > 0) {
                result.append('\n');
            }
            StringBuilder line = new StringBuilder();
            for (String word : paragraph.split(" ", -1)) {
                String candidate = line.length() == 0 ? word : line + " " + word;
                // A word only moves to a new line when the line already holds one, so a single
                // word wider than width stays whole on its own line.
                if (line.length() > 0 && SwingUtilities.computeStringWidth(fm, candidate) > width) {
                    result.append(line).append('\n');
                    line.setLength(0);
                    line.append(word);
                } else {
                    line.setLength(0);
                    line.append(candidate);
                }
            }
            result.append(line);
        }
        return result.toString();
    }

    /**
     * Shortens the text with an ellipsis so that it fits into width pixels.
     */
    public static String abbreviate(FontMetrics fm, String text, int width) {
        if (SwingUtilities.computeStringWidth(fm, text) <= width) {
            return text;
        }
        int end = text.length();
        // Characters are dropped from the end until the text plus ellipsis fits; at end 0 only the
        // ellipsis is left, even if it alone is too wide.
        while (end > 0 && SwingUtilities.computeStringWidth(fm, text.substring(0, end) + ELLIPSIS) > width) {
            end--;
        }
        return text.substring(0, end) + ELLIPSIS;
    }
}
