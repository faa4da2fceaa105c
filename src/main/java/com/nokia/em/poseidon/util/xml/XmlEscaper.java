/*
 * Replaces each of the five characters with markup meaning in XML by its predefined entity and
 * copies every other char unchanged, in one pass. For example "a<b & 'c'" becomes "a&lt;b &amp;
 * &apos;c&apos;". The output can go into element text or into an attribute quoted with either
 * quote mark.
 */
package com.nokia.em.poseidon.util.xml;

/**
 * Escapes text for XML content and attribute values.
 */
public final class XmlEscaper {

    private XmlEscaper() {
    }

    public static String escape(String text) {
        // A null input gives back null rather than throwing.
        if (text == null) {
            return null;
        }
        StringBuilder sb = new StringBuilder(text.length());
        for (char c : text.toCharArray()) {
            switch (c) {
            case '&':
                sb.append("&amp;");
                break;
            case '<':
                sb.append("&lt;");
                break;
            case '>':
                sb.append("&gt;");
                break;
            case '"':
                sb.append("&quot;");
                break;
            case '\'':
                sb.append("&apos;");
                break;
            default:
                sb.append(c);
            }
        }
        return sb.toString();
    }
}
