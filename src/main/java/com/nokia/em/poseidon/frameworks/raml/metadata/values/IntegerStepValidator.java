/*
 * Checks an integer property value against an integer range rule and adds a blocking error to the
 * validation context when it fails. A value equal to one of the rule's listed values passes at
 * once; any other integer is scaled by multiplier, divisor and offset, and the result is checked
 * against min, max and step. Text that PathUtils.isInteger rejects skips these checks and goes to
 * LogicalRules.validate. reportError and buildMessage build the error text, and readObject reloads
 * the transient message bundle after deserialization.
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
import com.nokia.em.poseidon.frameworks.raml.metadata.logical.LogicalRules;
import com.nokia.em.poseidon.util.PathUtils;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.Serializable;
import java.util.List;

/**
 * Method to validate IntegerRangeValue types with multipliers, divisors
 * and offset values vs min, max and step values.
 * 
 *  
 */
public class IntegerStepValidator implements MetadataVisitor, Serializable {

    private static final long serialVersionUID = 6297664969530423288L;

    /**
     * Transient, so it is not serialized; readObject fetches it again so message lookups still
     * work after deserialization.
     */
    private transient LocaleNode messages = MessageBundleFactory.getInstance().getBundle(this.getClass());

    /**
     * Each entry is decoded once, when the class loads; entries 0, 1, 2, 4 and 6 are used as
     * bundle keys, while 3 and 5 are appended to the message as they stand.
     */
    private static final String[] strings = { getMessageString(""), getMessageString(""), getMessageString(""),
            getMessageString(""), getMessageString(""), getMessageString(""), getMessageString("") };

    @Override
    public void validate(ValidationContext ctx, Object metadata, Object node) {
        Property p = (Property) node;
        String value = p.getValue();
        RamlProperty prop = (RamlProperty) metadata;
        IntegerRangeValue irv = prop.getValue();

        if (PathUtils.isInteger(value)) {
            Integer v = Integer.parseInt(p.getValue());

            Integer min = irv.getMin();
            Integer max = irv.getMax();
            Integer step = irv.getStep();

            // Listed values are compared with the raw input before any scaling, so a listed value
            // passes even when it lies outside min and max or off the step.
            if (containsValue(v, irv.getValues())) {
                return;
            }

            Integer multiplier = irv.getMultiplier();
            Integer divisor = irv.getDivisor();
            Integer offset = irv.getOffset();

            // Integer division truncates, so v=7, multiplier=3, divisor=2 and offset=1 give
            // 21/2=10, then 11. A zero divisor throws ArithmeticException, and the three factors
            // are unboxed, so each must be non-null.
            Integer calculated = Integer.valueOf(Integer.valueOf(v * multiplier) / divisor) + offset;

            // A null bound leaves that side open; a range failure is reported with steperror
            // false.
            if (min != null && min > calculated || max != null && calculated > max) {
                reportError(ctx, p, prop, irv, false);
            } else {
                // The step is counted from min, or from 0 when min is absent: with min=5 and
                // step=10, 25 gives 20%10=0 and passes, while 27 gives 22%10=2 and is reported as
                // a step error.
                if (step != null && (calculated - (min == null ? 0 : min)) % step != 0) {
                    reportError(ctx, p, prop, irv, true);
                } else {
                    return;
                }
            }
        } else {
            LogicalRules.validate(ctx, p, value, prop, irv);
        }
    }

    private void reportError(ValidationContext ctx, Property p, RamlProperty prop, IntegerRangeValue irv,
            boolean steperror) {

        ValidationError err = new ValidationError(ValidationError.Severity.ERROR);
        err.setPropertyName(p.getName());
        err.setOwnerType(p.getOwner().getTypeName());
        err.setPath(p.getOwner().getName());
        // The short message comes from the bundle; the detailed text goes into the description
        // below.
        err.setMessage(messages.getString(strings[0]));

        String desc = ValidationMessages.format(p, prop, buildMessage(irv, steperror), p.getValue().toString());

        err.setDescription(desc);
        err.setBlocking(true);
        ctx.addError(err);
    }

    private String buildMessage(IntegerRangeValue irv, boolean steperror) {
        Integer min = irv.getMin();
        Integer max = irv.getMax();
        Integer step = irv.getStep();

        StringBuilder sb = new StringBuilder();

        sb.append(messages.getString(strings[6]));
        sb.append(" ").append(min == null ? messages.getString(strings[2]) : min);

        // The min+step hint is shown only for step errors when both min and step are known; with
        // min=0 and step=5 it shows 5.
        if (steperror && min != null && step != null) {
            sb.append("").append(min + step).append(strings[3]);
            sb.append("");
        } else {
            sb.append(strings[5]);
        }
        sb.append(messages.getString(strings[1]));
        sb.append(" ").append(max == null ? messages.getString(strings[4]) : max);

        return sb.toString();
    }

    /**
     * Method check if a requested component exists in the IntegerRange allowed values.
     * 
     * @param value The value of the current component
     * @param v List of available allowed values.
     * @return true: if allowed, false otherwise.
     */
    public static boolean containsValue(int value, List<TaggedValue<Integer>> v) {
        for (TaggedValue<Integer> b : v) {
            // The Integer from the list is unboxed for the comparison, so the match is numeric and
            // a null entry would throw NullPointerException.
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
        // XORs each character with a key that cycles through five values by position, then interns
        // the result.
        char[] data = value.toCharArray();
        outer(data, 0, data.length, 0);
        return new String(data).intern();
    }

    private static final void outer(char[] array, int index, int max, int skip) {
        if (index < max) {
            inner(array, index, max, skip);
        }
    }
    

    /**
     * Recurses once per character, so the key position moves forward together with the array
     * index.
     */
    private static final void inner(char[] array, int index, int max, int skip) {
        array[index] = (char) (array[index] ^ getDeltaValue(skip));
        if (index + 1 < max) {
            inner(array, index + 1, max, skip + 1);
        }
    }
    
    /**
     * Positions 0, 5, 10 and so on use the first value, positions 1, 6 and so on the second.
     */
    private static final int getDeltaValue(int idx) {
        switch (idx % 5) {
            case 0: return 0x39;
            case 1: return 0x42;
            case 2: return 0x4b;
            case 3: return 0x6c;
            default: return 0x4c;
        }
    }

    private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException {
        in.defaultReadObject();
        messages = MessageBundleFactory.getInstance().getBundle(getClass());
    }
}
