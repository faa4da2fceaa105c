/*
 * Static helpers for comparing doubles within a tolerance, null-aware string checks, headless
 * detection and an operating-system test. It also builds an application data path from a system
 * property plus a settable subdirectory name.
 */
package com.nokia.em.poseidon.util;

import java.awt.GraphicsEnvironment;
import java.io.File;

public final class SystemUtil {
    private static final String[] STRINGS;
    public static final double EPSILON = 0.00001;
    private static String appSubDir;

    static {
        String[] strings = new String[3];
        strings[0] = decode("");
        strings[1] = decode("");
        strings[2] = decode("");
        STRINGS = strings;
        appSubDir = decode("");
    }

    // Decodes a string constant by XOR with a repeating five-value key.
    private static String decode(String text) {
        char[] chars = text.toCharArray();
        int index = 0;
        while (index < chars.length) {
            int key;
            switch (index % 5) {
                case 0:
                    key = 44;
                    break;
                case 1:
                    key = 4;
                    break;
                case 2:
                    key = 103;
                    break;
                case 3:
                    key = 38;
                    break;
                default:
                    key = 84;
                    break;
            }
            chars[index] = (char) (chars[index] ^ key);
            index++;
        }
        return new String(chars).intern();
    }

    private SystemUtil() {
    }

    public static boolean approxEquals(double v1, double v2) {
        return SystemUtil.approxEquals(v1, v2, EPSILON);
    }

    /**
     * The test is strict, so a difference exactly equal to ep does not match, and any NaN argument
     * gives false. With EPSILON, 1.0 and 1.000005 differ by 0.000005 and match.
     */
    public static boolean approxEquals(double d1, double d2, double ep) {
        if (Math.abs(d1 - d2) < ep) {
            return true;
        }
        return false;
    }

    public static boolean isEmpty(String value) {
        if (value == null || value.length() == 0) return true;
        return false;
    }

    /**
     * Two nulls count as equal, while a null and any string do not.
     */
    public static boolean equalsNullSafe(String s1, String s2) {
        return s1 == null ? s2 == null : s1.equals(s2);
    }

    public static boolean isHeadless() {
        return GraphicsEnvironment.isHeadless();
    }

    public static void setSubdirectory(String subDir) {
        appSubDir = subDir;
    }

    public static boolean isWindows() {
        // If the property named by STRINGS[2] is unset, getProperty returns null and startsWith
        // throws NullPointerException.
        return System.getProperty(STRINGS[2]).startsWith(STRINGS[1]);
    }

    public static String getAppDataPath() {
        // String.valueOf turns an unset property into the text "null". The subdirectory is read on
        // each call, so setSubdirectory affects only later paths.
        StringBuilder builder = new StringBuilder(String.valueOf(System.getProperty(STRINGS[0])));
        return builder.append(File.separator).append(appSubDir).toString();
    }
}
