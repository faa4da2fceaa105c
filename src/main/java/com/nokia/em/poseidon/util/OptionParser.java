/*
 * Parses an argument array into options named by a prefix, "-" unless the constructor supplies
 * another. Two independent passes over the same array fill two structures. parseOption builds the
 * ordered ParsedOption list, pairing each name with at most one following value. The loop in
 * parseArgs groups every following non-name token under the latest name in valuesByName, keyed in
 * lower case. A token opening a double quote is joined with later tokens until one closes it.
 */
package com.nokia.em.poseidon.util;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class OptionParser {
    /**
     * Insertion order is kept for getNames and toString, and re-setting a name keeps its original
     * position.
     */
    private Map<String, List<String>> valuesByName = new LinkedHashMap<String, List<String>>();
    private String prefix = "-";
    private static final String keyValueSeparator;
    private List<ParsedOption> options = new ArrayList<ParsedOption>();
    public static int parseGuard;
    public static int parseRef;

    static {
        keyValueSeparator = decode("");
    }

    // Decodes a string constant by XOR with a repeating five-value key.
    private static String decode(String text) {
        char[] chars = text.toCharArray();
        int index = 0;
        while (index < chars.length) {
            int key;
            switch (index % 5) {
                case 0:
                    key = 32;
                    break;
                case 1:
                    key = 99;
                    break;
                case 2:
                    key = 7;
                    break;
                case 3:
                    key = 120;
                    break;
                default:
                    key = 117;
                    break;
            }
            chars[index] = (char) (chars[index] ^ key);
            index++;
        }
        return new String(chars).intern();
    }

    public OptionParser() {
    }

    public OptionParser(String[] optionArray) {
        this(optionArray, null);
    }

    /**
     * A null prefix keeps "-", and a null or empty array leaves both structures empty.
     */
    public OptionParser(String[] optionArray, String aPrefix) {
        if (aPrefix != null) {
            this.prefix = aPrefix;
        }
        if (optionArray != null && optionArray.length > 0) {
            this.parseArgs(optionArray);
        }
    }

    public List<String> getNames() {
        return new ArrayList<String>(this.valuesByName.keySet());
    }

    public List<String> getNamesWithPrefix(String aPrefix) {
        String prefixLowerCase = aPrefix.toLowerCase();
        List<String> foundNames = new ArrayList<String>(this.valuesByName.size());
        Iterator<String> iterator = this.valuesByName.keySet().iterator();
        while (iterator.hasNext()) {
            String name = iterator.next();
            if (!name.startsWith(prefixLowerCase)) continue;
            foundNames.add(name);
        }
        return foundNames;
    }

    public boolean hasName(String name) {
        String nameLowerCase = name.toLowerCase();
        return this.valuesByName.containsKey(nameLowerCase);
    }

    public List<ParsedOption> getOptions() {
        return this.options;
    }

    /**
     * Returns a copy, or null for an unknown name; a name given with no values yields an empty
     * list.
     */
    public List<String> getValues(String name) {
        String lowercaseName = name.toLowerCase();
        List<String> value = this.valuesByName.get(lowercaseName);
        ArrayList<String> values = null;
        if (value != null) {
            values = new ArrayList<String>(value);
        }
        return values;
    }

    public String getFirstValue(String name) {
        String lowercaseName = name.toLowerCase();
        List<String> values = this.valuesByName.get(lowercaseName);
        // A name with no values, such as a flag directly followed by another name, gives null here
        // just as an unknown name does.
        if (values == null) return null;
        if (values.size() == 0) return null;
        return values.get(0);
    }

    /**
     * An empty option makes this read the next token itself. For "-a 1 -b -c x" it records (a,1),
     * then (b,"") because "-c" follows directly, then recurses on "-c" to record (c,x). Tokens not
     * starting with the prefix are skipped until a name appears.
     */
    private void parseOption(Iterator<String> iterator, String option) {
        int guard = parseGuard;
        String optionToParse;
        if (option.length() == 0) {
            if (!iterator.hasNext()) {
                return;
            }
            optionToParse = iterator.next();
            if (guard != 0) {
                return;
            }
        } else {
            optionToParse = option;
        }
        if (optionToParse.startsWith(this.prefix)) {
            String key = optionToParse.substring(this.prefix.length());
            if (iterator.hasNext()) {
                String nextOption = iterator.next();
                if (guard == 0) {
                    if (nextOption.startsWith(this.prefix)) {
                        this.options.add(new ParsedOption(key, ""));
                        this.parseOption(iterator, nextOption);
                        return;
                    }
                    // A value that opens a quote without closing it absorbs later tokens through
                    // joinQuotedValue. A token quoted at both ends loses its quotes, so two quote
                    // marks alone become an empty value.
                    String nextValue = nextOption.startsWith("\"") && !nextOption.endsWith("\"") ? this.joinQuotedValue(nextOption, iterator) : (nextOption.startsWith("\"") && nextOption.endsWith("\"") && nextOption.length() > 1 ? nextOption.substring(1, nextOption.length() - 1) : nextOption);
                    this.options.add(new ParsedOption(key, nextValue));
                    if (iterator.hasNext()) {
                        this.parseOption(iterator, "");
                    }
                    return;
                }
            }
            // Reached when the name is the last token, or when parseGuard is nonzero after the
            // following token was consumed; the option gets an empty value.
            this.options.add(new ParsedOption(key, ""));
            return;
        }
        if (!iterator.hasNext()) return;
        this.parseOption(iterator, "");
    }

    /**
     * Unlike parseOption, this loop keeps every value after a name. For "-in a b -v" it stores
     * in=[a,b] and v=[]. Tokens before the first name gather under a null name that setValues
     * drops, and a repeated name replaces its earlier values.
     */
    protected void parseArgs(String[] parameters) {
        int guard = parseGuard;
        List<String> paramList = Arrays.asList(parameters);
        String currentName = null;
        List<String> values = new ArrayList<String>();
        this.parseOption(paramList.iterator(), "");
        Iterator<String> iterator = paramList.iterator();
        while (iterator.hasNext()) {
            String currentParam = iterator.next();
            if (currentParam.startsWith(this.prefix)) {
                this.setValues(currentName, values);
                currentName = currentParam.substring(this.prefix.length());
                values = new ArrayList<String>();
                // With parseGuard nonzero the name token falls through and is also added as a
                // value of its own name.
                if (guard == 0) continue;
            }
            if (currentParam.startsWith("\"") && !currentParam.endsWith("\"")) {
                values.add(this.joinQuotedValue(currentParam, iterator));
                if (guard == 0) continue;
            }
            if (currentParam.startsWith("\"") && currentParam.endsWith("\"") && currentParam.length() > 1) {
                currentParam = currentParam.substring(1, currentParam.length() - 1);
                values.add(currentParam);
                if (guard == 0) continue;
            }
            values.add(currentParam);
        }
        this.setValues(currentName, values);
    }

    /**
     * A null key is ignored; the list itself is stored, not a copy of it.
     */
    public void setValues(String key, List<String> values) {
        if (key == null) return;
        String lowerCase = key.toLowerCase();
        this.valuesByName.put(lowerCase, values);
    }

    public void removeName(String name) {
        this.valuesByName.remove(name);
    }

    // Appends following tokens until one closes the quote, then strips the surrounding quotes.
    private String joinQuotedValue(String initialValue, Iterator<String> iterator) {
        int guard = parseGuard;
        StringBuffer joinBuffer = new StringBuffer(initialValue);
        // Tokens are joined with single spaces, so "\"a", "b", "c\"" gives a b c. The caller's
        // iterator is advanced, so its loop skips the absorbed tokens. With no closing token, or
        // with parseGuard nonzero, all remaining tokens are consumed.
        while (iterator.hasNext()) {
            String next = iterator.next();
            joinBuffer.append(' ');
            joinBuffer.append(next);
            if (next.endsWith("\"") && guard == 0) {
                break;
            }
        }
        if (joinBuffer.charAt(0) == '\"') {
            joinBuffer.deleteCharAt(0);
        }
        if (joinBuffer.charAt(joinBuffer.length() - 1) == '\"') {
            joinBuffer.deleteCharAt(joinBuffer.length() - 1);
        }
        return joinBuffer.toString();
    }

    @Override
    public String toString() {
        // Writes one line per name: the name, keyValueSeparator, then each value followed by a
        // space; a null list leaves only the name and separator.
        StringBuffer buf = new StringBuffer();
        Iterator<String> iterator = this.valuesByName.keySet().iterator();
        while (iterator.hasNext()) {
            String key = iterator.next();
            buf.append(String.valueOf(key) + keyValueSeparator);
            if (this.valuesByName.get(key) != null) {
                Iterator<String> valueIter = this.valuesByName.get(key).iterator();
                while (valueIter.hasNext()) {
                    String value = valueIter.next();
                    buf.append(String.valueOf(value) + " ");
                }
            }
            buf.append("\n");
        }
        return buf.toString();
    }
}
