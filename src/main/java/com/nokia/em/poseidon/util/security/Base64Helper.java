package com.nokia.em.poseidon.util.security;

import java.io.UnsupportedEncodingException;

/**
 * Convenience methods to encode strings and byte arrays to Base64 notation
 * and to decode them again, built on {@link Base64Codec}.
 */
public final class Base64Helper {

    /**
     * Obfuscated string constants, decoded when the class is loaded.
     */
    private static final String[] STRINGS;
    /**
     * Decodes the string constants.
     */
    static {
        String M_sInputStr[] = new String[2],
                M_sTrimStrings[] = new String[M_sInputStr.length];
        M_sInputStr[0] = "";
        M_sInputStr[1] = "";

        int tmpLen;

        for (int M_sIndex = 0; M_sIndex < M_sInputStr.length; M_sIndex++) {
            char M_sLoops[] = M_sInputStr[M_sIndex].toCharArray();
            tmpLen = M_sLoops.length;
            for (int M_sContinue = 0; M_sContinue < tmpLen; M_sContinue++) {
                M_sLoops[M_sContinue] = (char)(M_sLoops[M_sContinue]
                        ^ ((M_sContinue % 5) == 0 ? 91 : (M_sContinue % 5) == 1 ? 17 : (M_sContinue % 5) == 2 ? 31 : (M_sContinue % 5) == 3 ? 17 : 92));
            }
            M_sTrimStrings[M_sIndex] = new String(M_sLoops).intern();
        }
        STRINGS = M_sTrimStrings;
    }

    /**
     * Private constructor prevents instance creation.
     */
    private Base64Helper() {
    }

    /**
     * Encodes a String to a Base64 String.
     *
     * @param someANSIText   the text to encode
     * @param agChunkIt    if <code>true</code>, CRLFs will be added after
     * every 76 characters
     * @return the encoded <code>String</code>
     */
    public static String encodeString(final String someANSIText,
                                      final boolean agChunkIt) {
        byte[] tmpByteMsg = stringToBytes(someANSIText),
                tmpBytes = Base64Codec.encode(tmpByteMsg,
                        0,
                        tmpByteMsg.length,
                        agChunkIt);
        return bytesToString(tmpBytes);
    }

    /**
     * Encodes a byte array to a Base64 String.
     *
     * @param someBytes   the bytes to encode
     * @param agChunkIt if <code>true</code>, CRLFs will be added after
     * every 76 characters
     * @return the encoded <code>String</code>
     */
    public static String encodeBytes(final byte[] someBytes,
                                     final boolean agChunkIt) {
        return bytesToString(Base64Codec.encode(someBytes,
                0,
                someBytes.length,
                agChunkIt));
    }

    /**
     * Encodes a String to an array of Base64 <code>byte</code>s.
     *
     * @param someANSIText   the text to encode
     * @param agChunkIt if <code>true</code>, CRLFs will be added after
     * every 76 characters
     * @return the encoded bytes
     */
    public static byte[] encodeStringToBytes(final String someANSIText,
                                             final boolean agChunkIt) {
        byte[] tmpMsg = stringToBytes(someANSIText);
        return Base64Codec.encode(tmpMsg,
                        0,
                        tmpMsg.length,
                        agChunkIt);
    }

    /**
     * Encodes a byte array to an array of Base64 <code>byte</code>s.
     *
     * @param someBytes   the bytes to encode
     * @param agChunkIt    if <code>true</code>, CRLFs will be added after
     * every 76 characters
     * @return the encoded bytes
     */
    public static byte[] encodeBytesToBytes(final byte[] someBytes,
                                            final boolean agChunkIt) {
        return Base64Codec.encode(someBytes,
                0,
                someBytes.length,
                agChunkIt);
    }

    /**
     * Decodes a Base64 String to a String.
     *
     * @param someANSIText   the Base64 text to decode
     * @return the decoded <code>String</code>
     */
    public static String decodeString(final String someANSIText) {
        byte[] tmpByteMsg = stringToBytes(someANSIText),
                tmpBytes = Base64Codec.decode(tmpByteMsg,
                        0,
                        tmpByteMsg.length);
        return bytesToString(tmpBytes);
    }

    /**
     * Decodes an array of Base64 <code>byte</code>s to a String.
     *
     * @param someBytes the Base64 bytes to decode
     * @return the decoded <code>String</code>
     */
    public static String decodeBytes(final byte[] someBytes) {
        return bytesToString(Base64Codec.decode(someBytes,
                0,
                someBytes.length));
    }

    /**
     * Decodes a Base64 String to an array of <code>byte</code>s.
     *
     * @param someANSIText   the Base64 text to decode
     * @return the decoded bytes, or <tt>null</tt> if the input holds
     * invalid characters
     */
    public static byte[] decodeStringToBytes(final String someANSIText) {
        byte[] tmpByteMsg = stringToBytes(someANSIText);
        return Base64Codec.decode(tmpByteMsg,
                0,
                tmpByteMsg.length);
    }

    /**
     * Decodes an array of Base64 <code>byte</code>s.
     *
     * @param someBytes   the Base64 bytes to decode
     * @return the decoded bytes, or <tt>null</tt> if the input holds
     * invalid characters
     */
    public static byte[] decodeBytesToBytes(final byte[] someBytes) {
        return Base64Codec.decode(someBytes,
                0,
                someBytes.length);
    }

    /**
     * Encodes a String to a Base64 String
     * with CRLFs added after every 76 characters.
     *
     * @param someANSIText   the text to encode
     * @return the encoded <code>String</code>
     */
    public static String encodeStringChunked(final String someANSIText) {
        return Base64Helper.encodeString(someANSIText, true);
    }

    /**
     * Encodes a byte array to a Base64 String
     * with CRLFs added after every 76 characters.
     *
     * @param someBytes   the bytes to encode
     * @return the encoded <code>String</code>
     */
    public static String encodeBytesChunked(final byte[] someBytes) {
        return Base64Helper.encodeBytes(someBytes, true);
    }

    /**
     * Decodes a Base64 String to a String; same as
     * <code>decodeString</code>.
     *
     * @param someANSIText   the Base64 text to decode
     * @return the decoded <code>String</code>
     */
    public static String decodeStringAlt(final String someANSIText) {
        return decodeString(someANSIText);
    }

    // Private Methods /////////////////////////////////////////////////
    /**
     * Converts a String to bytes with the configured charset, falling back
     * to the system default encoding.
     *
     * @param someANSIText   the text to convert
     * @return the byte array
     */
    private static byte[] stringToBytes(final String someANSIText) {
        byte[] tmpByteMsg;
        try {
            tmpByteMsg = someANSIText.getBytes(STRINGS[1]);
        }
        catch (UnsupportedEncodingException someException) {
            // assume system default encoding is allowable
            tmpByteMsg = someANSIText.getBytes();
        }
        return tmpByteMsg;
    }

    /**
     * Converts bytes to a String with the configured charset, falling back
     * to the system default encoding.
     *
     * @param someBytes   the bytes to convert
     * @return the resulting <code>String</code>
     */
    private static String bytesToString(final byte[] someBytes) {
        try {
            return new String(someBytes, STRINGS[0]);
        }
        catch (UnsupportedEncodingException someException) {
            // assume system default encoding is allowable
            return new String(someBytes);
        }
    }

}
