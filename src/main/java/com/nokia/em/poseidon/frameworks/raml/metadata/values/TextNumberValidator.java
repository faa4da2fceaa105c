/*
 * Checks a property value against a rule of allowed texts and numbers, according to the InputMode
 * given at construction. The value passes if it equals one of the rule's texts, or if it is an
 * integer found among the rule's numbers; each mode enables only its own check. Otherwise one
 * blocking error is added, and buildAllowedText lists the allowed entries in its description.
 * isNumeric and containsValue are standalone helpers, and readObject restores the transient
 * message bundle after deserialization.
 */
package com.nokia.em.poseidon.frameworks.raml.metadata.values;

import com.nokia.em.poseidon.frameworks.i18n.LocaleNode;
import com.nokia.em.poseidon.frameworks.i18n.MessageBundleFactory;
import com.nokia.em.poseidon.frameworks.raml.ValidationContext;
import com.nokia.em.poseidon.frameworks.raml.ValidationError;
import com.nokia.em.poseidon.frameworks.raml.ValidationMessages;
import com.nokia.em.poseidon.frameworks.raml.Property;
import com.nokia.em.poseidon.frameworks.raml.metadata.MetadataVisitor;
import com.nokia.em.poseidon.frameworks.raml.metadata.RamlProperty;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.Serializable;
import java.util.List;

/**
 * Rule for values that are given as text, as numbers or as either of them.
 * 
 */
public class TextNumberValidator implements MetadataVisitor, Serializable {

    private static final long serialVersionUID = -3962426538223894711L;

    private transient LocaleNode messages = MessageBundleFactory.getInstance().getBundle(this.getClass());

    /**
     * Accepts both texts and numbers unless a mode is passed in; the no-argument constructor keeps
     * this default.
     */
    private InputMode mode = InputMode.TEXT_AND_NUMBER;

    /**
     * Entry 1 is the bundle key for the error message; entry 0 is the separator placed before each
     * text in the allowed list.
     */
    private static final String[] strings = { getMessageString(""), getMessageString("") };

    public TextNumberValidator() {}

    /**
     * Creates a TextNumberValidator with a defined InputMode.
     * 
     * @param mode the mode indicating the type of allowed input
     */
    public TextNumberValidator(InputMode mode) {
        this();
        // A null mode matches none of the equals checks, so no text or number is accepted and
        // every value is reported.
        this.mode = mode;
    }

    @Override
    public void validate(ValidationContext ctx, Object metadata, Object node) {

        Property p = (Property) node;
        RamlProperty prop = (RamlProperty) metadata;

        String value = p.getValue();

        StringValue2 sv = prop.getValue();

        // Texts are matched with String.equals, so the match is exact and case-sensitive, and a
        // null value throws NullPointerException here.
        if (InputMode.TEXT_AND_NUMBER.equals(mode) || InputMode.TEXT.equals(mode)) {
            for (String s : sv.getTexts()) {
                if (value.equals(s)) {
                    return;
                }
            }
        }

        if (InputMode.TEXT_AND_NUMBER.equals(mode) || InputMode.NUMBER.equals(mode)) {
            // Parsing happens only after PathUtils.isInteger accepts the text, so parseInt is not
            // reached for non-integer input.
            if (com.nokia.em.poseidon.util.PathUtils.isInteger(value)) {
                int i = Integer.parseInt(value);
                if (!containsValue(i, sv.getValues())) {
                    for (int s : sv.getNumbers()) {
                        if (s == i) {
                            return;
                        }
                    }
                }
            }
        }

        // Reached only when no check above returned: one blocking ERROR-severity error for the
        // failing value.
        ValidationError err = new ValidationError(ValidationError.Severity.ERROR);
        err.setPropertyName(p.getName());
        err.setOwnerType(p.getOwner().getTypeName());
        err.setPath(p.getOwner().getName());
        err.setMessage(this.messages.getString(strings[1]));
        String desc = ValidationMessages.format(p, prop, buildAllowedText(sv), p.getValue().toString());

        err.setDescription(desc);
        err.setBlocking(true);
        ctx.addError(err);
    }

    private String buildAllowedText(StringValue2 sv) {
        // One flag serves both loops, so when numbers were written, a separator also comes before
        // the first text.
        boolean first = true;
        StringBuilder sb = new StringBuilder();
        // Numbers are listed before texts, and each group is included only under the same mode
        // rules as in validate.
        if (InputMode.NUMBER.equals(mode) || InputMode.TEXT_AND_NUMBER.equals(mode)) {
            for (Integer i : sv.getNumbers()) {
                if (!first) {
                    sb.append("");
                }
                sb.append(i);
                first = false;
            }
        }
        if (InputMode.TEXT.equals(mode) || InputMode.TEXT_AND_NUMBER.equals(mode)) {
            for (String i : sv.getTexts()) {
                if (!first) {
                    // With mode TEXT and texts on and off, the result is on, then the separator,
                    // then off.
                    sb.append(strings[0]);
                }
                sb.append(i);
                first = false;
            }
        }

        return sb.toString();
    }

    /**
     * Checks if a String is numeric.
     * 
     * @param str Input String to be tested for numbers
     * @return true: if str is a numeric
     */
    public static boolean isNumeric(String str) {
        // The text is trimmed first; one leading sign and at most one comma or period are allowed.
        // Thus -12.5 and +1,000 return true, 1.2.3 and 12- return false, and a lone sign or lone
        // separator returns true, since no digit is required.
        if (str == null || str.length() == 0) {
            return false;
        }
        char[] data = str.trim().toCharArray();
        if (data.length == 0) {
            return false;
        }
        boolean seen = false;
        boolean separator = false;
        boolean sign = false;
        if (data[0] == '-' || data[0] == '+') {
            sign = true;
        }
        for (char c : data) {
            if (!Character.isDigit(c)) {
                // A sign is allowed only when the first character is one, and only once, so a
                // second sign anywhere makes the result false.
                if (!seen && sign && (c == '-' || c == '+')) {
                    seen = true;
                    continue;
                }
                if (!separator && (c == ',' || c == '.')) {
                    separator = true;
                    continue;
                }
                return false;
            }
        }
        return true;
    }

    /**
     * Method to check if an int value exists in a list of Integer values.
     * 
     * @param value Integer value to look for
     * @param vals List of Integer values
     * @return true: if value exists in vals
     */
    public boolean containsValue(int value, List<TaggedValue<Integer>> vals) {
        for (TaggedValue<Integer> b : vals) {
            // The Integer from the list is unboxed for the comparison, so a null entry would throw
            // NullPointerException.
            if (b.getValue() == value) {
                return true;
            }
        }
        return false;
    }

    /**
     * Decodes a string by XOR-ing each character with a five-value key.
     */
    private static String getMessageString(String value) {
        // XORs each character with a five-value key indexed by position; the key values differ
        // from the ones other classes use.
        char[] data = value.toCharArray();
        outer(data, 0, data.length, 0);
        return new String(data).intern();
    }

    private static final void outer(char[] array, int index, int max, int skip) {
        if (index < max) {
            inner(array, index, max, skip);
        }
    }
    

    private static final void inner(char[] array, int index, int max, int skip) {
        array[index] = (char) (array[index] ^ getDeltaValue(skip));
        if (index + 1 < max) {
            inner(array, index + 1, max, skip + 1);
        }
    }
    
    /**
     * Positions 0, 5, 10 and so on use the first value.
     */
    private static final int getDeltaValue(int idx) {
        switch (idx % 5) {
            case 0: return 0x64;
            case 1: return 0x24;
            case 2: return 0x29;
            case 3: return 0xb;
            default: return 0x6d;
        }
    }

    /**
     * Restores the transient bundle, which default deserialization leaves null.
     */
    private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException {
        in.defaultReadObject();
        messages = MessageBundleFactory.getInstance().getBundle(getClass());
    }
}
