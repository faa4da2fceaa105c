/*
 * Checks a numeric text property against the range, step, exclusion and precision rules in its
 * RamlProperty metadata. validate first rejects text that is not numeric. It then skips excluded
 * values, rescales the number by the numerator/denominator ratio plus the offset, and checks step
 * alignment, the min/max bounds and the number of fraction digits on that scaled value. Failures
 * become blocking ValidationErrors whose description is built by describeConstraint and
 * decorateMessage. The localized bundle is transient and is reloaded in readObject. The shared
 * formatter's fraction-digit limit is rewritten on each validate call.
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
import com.nokia.em.poseidon.util.AngleReceiver;
import com.nokia.em.poseidon.util.CoordinateUtil;
import com.nokia.em.poseidon.util.PathUtils;
import com.nokia.em.poseidon.util.SystemUtil;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.Serializable;
import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.List;

/**
 * Acts as a MetadataVisitor, so it is called with the property's metadata and its parsed literal;
 * the static helpers need no instance.
 */
public class DecimalValidator implements MetadataVisitor, Serializable {

    private static final long serialVersionUID = 8159000819827186751L;

    /**
     * Caps the fraction digits that formatPlain prints, so decimalPlaces never counts more than
     * ten.
     */
    public static final int MAX_FRACTION_DIGITS = 10;

    private static final String REPORT_MSG = "";

    private static final String STEP_SEPARATOR = "";
    private static final String TITLE_STEP = "";
    private static final String TITLE_MIN = "";
    private static final String NO_MAX = "";
    private static final String NONE = "";
    private static final String MIN_SUFFIX = "";
    private static final String TITLE_MAX = "";

    private static final String ANGLE_FACET = "";
    private static final String OTHER_ANGLE_FACET = "";
    private static final String FIRST_CONSTRAINT_FACET = "";
    private static final String FIRST_CONSTRAINT_FORMAT = "";
    private static final String SECOND_CONSTRAINT_FACET = "";
    private static final String SECOND_CONSTRAINT_FORMAT = "";

    /**
     * Transient because the bundle is fetched from MessageBundleFactory by class; both
     * constructors and readObject set it.
     */
    private transient LocaleNode messages;
    /**
     * INTEGER adds the whole-number check at the end of validate; the no-argument constructor uses
     * DECIMAL.
     */
    private NumberType valueType;

    /**
     * Uses the default locale, and validate overwrites its maximum fraction digits before each
     * non-whole format, so the value set by one call carries into the next.
     */
    private DecimalFormat formatter = new DecimalFormat();
    /**
     * Captured once at construction and used by decimalPlaces to split formatPlain output, which
     * also formats in the default locale.
     */
    private char decimalSeparator = formatter.getDecimalFormatSymbols().getDecimalSeparator();

    public DecimalValidator() {
        messages = MessageBundleFactory.getInstance().getBundle(getClass());
        valueType = NumberType.DECIMAL;
    }
    public DecimalValidator(NumberType valueType) {
        messages = MessageBundleFactory.getInstance().getBundle(getClass());
        this.valueType = valueType;
    }

    @Override
    public void validate(com.nokia.em.poseidon.frameworks.raml.ValidationContext context, Object metadata, Object value) {
        Property literal = (Property) value;
        String valueString = literal.getValue();
        RamlProperty details = (RamlProperty) metadata;
        DoubleRangeValue range = details.getValue();
        // first enforce the value type
        if (!PathUtils.isNumeric(valueString)) {
            LogicalRules.reportError(context, literal, valueString, details, range);
            return;
        }
        BigDecimal literalValueInDisguise = new BigDecimal(valueString);
        Double literalValue = literalValueInDisguise.doubleValue();
        String originalLiteralInDisguise = literal.getValue();
        Double min = range.getMin();
        Double max = range.getMax();
        Double step = range.getStep();
        // check for excluded value
        if (containsEquivalent(literalValue, range.getExcluded())) {
            return;
        }
        Integer numerator = range.getNumerator();
        Integer denominator = range.getDenominator();
        Double offset = range.getOffset();
        // Numerator, denominator and offset are unboxed, so each must be non-null, and a zero
        // denominator makes divide throw ArithmeticException.
        BigDecimal multiplier = new BigDecimal(numerator);
        BigDecimal divisor = new BigDecimal(denominator);
        BigDecimal shift = new BigDecimal(offset);
        // scaled = literal * numerator / denominator + offset, rounded to 16 significant digits;
        // e.g. literal 5, numerator 9, denominator 5, offset 32 gives 45 / 5 + 32 = 41. new
        // BigDecimal(double) keeps the offset's exact binary expansion.
        BigDecimal scaledShiftedValueInDisguise = literalValueInDisguise.multiply(multiplier).divide(divisor, java.math.MathContext.DECIMAL64).add(shift);
        Double scaledShiftedValue = scaledShiftedValueInDisguise.doubleValue();
        int digits = -1;
        String scaledShiftedValueString = null;
        // digits stays -1 for whole values, which also switches off the fraction-digit check
        // below.
        if (isWhole(scaledShiftedValue)) {
            scaledShiftedValueString = String.valueOf(scaledShiftedValueInDisguise.longValue());
        } else {
            List<Double> values = new ArrayList<Double>(3);
            values.add(min);
            values.add(max);
            values.add(step);
            // Precision comes from the widest of min, max and step; e.g. min 0.5, max 10, step
            // 0.25 gives 2, so 3.14159 is shown as "3.14".
            digits = maxDecimalPlaces(values);
            formatter.setMaximumFractionDigits(digits);
            scaledShiftedValueString = formatter.format(scaledShiftedValueInDisguise);
        }
        if (step != null) {
            // this is used to leverage long-based modulo rather than double's lack of it just for precision sake.
            if (!isAligned(scaledShiftedValueInDisguise.doubleValue(), min == null ? 0 : min.doubleValue(), step.doubleValue())) {
                reportError(context, literal, scaledShiftedValueString, details, range);
                return;
            }
        }
        // Both bounds are inclusive, and a null bound is not checked.
        if ((min != null && min > scaledShiftedValueInDisguise.doubleValue())
            || (max != null && scaledShiftedValueInDisguise.doubleValue() > max)) {
            reportError(context, literal, scaledShiftedValueString, details, range);
            return;
        }
        // A value with more fraction digits than the bounds and step allow fails; e.g. digits 2
        // and 3.14159 gives 5 > 2, and the error shows the full plain text, not the rounded one.
        if (digits > -1 && decimalPlaces(scaledShiftedValueInDisguise.doubleValue()) > digits) {
            reportError(context, literal, scaledShiftedValueInDisguise.toPlainString(), details, range);
            return;
        }
        // enforce the integer type
        if (NumberType.INTEGER.equals(valueType)) {
            if (Double.parseDouble(valueString) != Math.floor(Double.parseDouble(valueString))) {
                LogicalRules.reportError(context, literal, valueString, details, range);
            }
        }
    }

    /**
     * Counts the characters after the last decimal separator in formatPlain output; e.g. 0.25
     * becomes "0.25", with the separator at index 1, so 4 - 1 - 1 = 2. Null and whole values give
     * 0.
     */
    private int decimalPlaces(Double value) {
        if (value == null || isWhole(value)) {
            return 0;
        }
        String asString = formatPlain(value);
        int index = asString.lastIndexOf(decimalSeparator);
        return asString.length() - 1 - index;
    }

    /**
     * Nulls count as zero places, so a list of only nulls, or an empty list, gives 0.
     */
    private int maxDecimalPlaces(List<Double> values) {
        int result = 0;
        for (Double value : values) {
            int decimals = decimalPlaces(value);
            result = Math.max(result, decimals);
        }
        return result;
    }

    /**
     * Compares the shortest decimal text of each double, so 0.1 + 0.2 (0.30000000000000004) does
     * not equal 0.3.
     */
    public static final boolean numbersEqual(double double1, double double2) {
        return new BigDecimal(String.valueOf(double1)).subtract(new BigDecimal(String.valueOf(double2))).signum() == 0;
    }

    /**
     * Passing through String.valueOf hands BigDecimal the short decimal text instead of the binary
     * expansion, so 0.3 stays exactly 0.3.
     */
    public static final boolean isAligned(double value, double min, double step) {
        return isAligned(String.valueOf(value), String.valueOf(min), String.valueOf(step));
    }

    /**
     * Any parse failure, or a zero step (remainder throws ArithmeticException), yields false; e.g.
     * "0.75", "0", "0.25" gives 0.75 % 0.25 = 0, so true.
     */
    public static final boolean isAligned(String value, String min, String step) {
        try {
            return new BigDecimal(value).subtract(new BigDecimal(min)).remainder(new BigDecimal(step)).signum() == 0;
        } catch (RuntimeException e) {
            return false;
        }
    }

    /**
     * Has no catch, so digit text that Long.valueOf cannot read throws NumberFormatException to
     * the caller.
     */
    private static String subtractDecimals(String value1, String value2) {

        // bring both values to the same scale
        int maxDecimalsOutsideExponent = 0;
        if (value1.indexOf("") >= 0) {
            maxDecimalsOutsideExponent = Math.max(maxDecimalsOutsideExponent,
                                                  value1.length() - value1.indexOf("") - 1);
        }
        if (value2.indexOf("") >= 0) {
            maxDecimalsOutsideExponent = Math.max(maxDecimalsOutsideExponent,
                                                  value2.length() - value2.indexOf("") - 1);
        }
        if (maxDecimalsOutsideExponent > 0) {
            if (value1.indexOf("") < 0) {
                value1 += "";
            }
            if (value2.indexOf("") < 0) {
                value2 += "";
            }
            while (value1.length() - value1.indexOf("") <= maxDecimalsOutsideExponent) {
                value1 += "";
            }
            while (value2.length() - value2.indexOf("") <= maxDecimalsOutsideExponent) {
                value2 += "";
            }
        }
        // strip the marker and the leading padding before comparing as longs
        if (value1.indexOf("") >= 0) {
            value1 = value1.substring(0, value1.indexOf("")) + value1.substring(value1.indexOf("") + 1);
        }
        if (value2.indexOf("") >= 0) {
            value2 = value2.substring(0, value2.indexOf("")) + value2.substring(value2.indexOf("") + 1);
        }
        while (value1.startsWith("") && value1.length() > 1) {
            value1 = value1.substring(1);
        }
        while (value2.startsWith("") && value2.length() > 1) {
            value2 = value2.substring(1);
        }
        // Subtracts the two digit strings as longs, then divides by ten to the power of the widest
        // fraction width to restore the scale.
        return String.valueOf((Long.valueOf(value1).longValue() - Long.valueOf(value2).longValue())
                              / Math.pow(10, maxDecimalsOutsideExponent));
    }

    public static final boolean isMultipleOf(String multiple, String possibleDivisor) {
        try {
            // Rewrites each parseable number through formatPlain, which rounds to ten fraction
            // digits in the default locale; text that does not parse is kept as given.
            multiple = formatPlain(Double.valueOf(multiple));
            possibleDivisor = formatPlain(Double.valueOf(possibleDivisor));
        } catch (Exception e) {
            // keep the original text
        }
        // drop a single leading marker character
        if (multiple.startsWith("")) {
            multiple = multiple.substring(1);
        }
        if (possibleDivisor.startsWith("")) {
            possibleDivisor = possibleDivisor.substring(1);
        }
        try {
            // bring both values to the same scale
            int maxDecimalsOutsideExponent = 0;
            if (multiple.indexOf("") >= 0) {
                maxDecimalsOutsideExponent = Math.max(maxDecimalsOutsideExponent,
                                                      multiple.length() - multiple.indexOf("") - 1);
            }
            if (possibleDivisor.indexOf("") >= 0) {
                maxDecimalsOutsideExponent = Math.max(maxDecimalsOutsideExponent,
                                                      possibleDivisor.length() - possibleDivisor.indexOf("") - 1);
            }
            if (maxDecimalsOutsideExponent > 0) {
                if (multiple.indexOf("") < 0) {
                    multiple += "";
                }
                if (possibleDivisor.indexOf("") < 0) {
                    possibleDivisor += "";
                }
                while (multiple.length() - multiple.indexOf("") <= maxDecimalsOutsideExponent) {
                    multiple += "";
                }
                while (possibleDivisor.length() - possibleDivisor.indexOf("") <= maxDecimalsOutsideExponent) {
                    possibleDivisor += "";
                }
            }
            // strip the marker and the leading padding before comparing as longs
            if (multiple.indexOf("") >= 0) {
                multiple = multiple.substring(0, multiple.indexOf("")) + multiple.substring(multiple.indexOf("") + 1);
            }
            if (possibleDivisor.indexOf("") >= 0) {
                possibleDivisor = possibleDivisor.substring(0, possibleDivisor.indexOf("")) + possibleDivisor.substring(possibleDivisor.indexOf("") + 1);
            }
            while (multiple.startsWith("")) {
                multiple = multiple.substring(1);
            }
            while (possibleDivisor.startsWith("")) {
                possibleDivisor = possibleDivisor.substring(1);
            }
            if ("".equalsIgnoreCase(multiple) || "".equalsIgnoreCase(possibleDivisor)) {
                return true;
            }
            // A zero divisor throws ArithmeticException, which the catch below turns into false,
            // as it does any parse failure.
            return Long.valueOf(multiple).longValue() % Long.valueOf(possibleDivisor).longValue() == 0L;
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * Prints in the default locale without grouping; e.g. 1234.5 gives "1234.5" where the
     * separator is '.', and 1e-12 rounds to "0".
     */
    private static String formatPlain(Double value) {
        NumberFormat nf = NumberFormat.getInstance();
        nf.setGroupingUsed(false);
        nf.setMaximumFractionDigits(MAX_FRACTION_DIGITS);
        return nf.format(value);
    }

    /**
     * Every range failure is reported as a blocking ERROR at the literal's path, file and line,
     * and the constraint text always includes the step.
     */
    private void reportError(ValidationContext context, Property literal, String value, RamlProperty attribute, DoubleRangeValue range) {
        ValidationError error = new ValidationError(ValidationError.Severity.ERROR);
        error.setPath(literal.getPath());
        error.setFile(literal.getLocation().getFile());
        error.setLine(literal.getLocation().getLine());
        error.setMessage(messages.getString(REPORT_MSG));
        String constraint = describeConstraint(range, true, attribute);
        error.setDescription(ValidationMessages.format(literal,
                                                   attribute,
                                                   constraint,
                                                   decorateMessage(value, attribute)));
        error.setBlocking(true);
        context.addError(error);
    }

    /**
     * For either angle facet, the value is split by CoordinateUtil into three parts, degrees,
     * minutes and seconds, which are reassembled; the receiver must return at least three parts.
     * Other values are shown unchanged.
     */
    private String decorateMessage(String value, RamlProperty attribute) {
        if (attribute.hasTrueFacetAttribute(ANGLE_FACET) || attribute.hasTrueFacetAttribute(OTHER_ANGLE_FACET)) {
            AngleReceiver receiver = new AngleReceiver();
            CoordinateUtil.splitAngle(value, receiver);
            String[] parts = receiver.getParts();
            String degrees = parts[0];
            String minutes = parts[1];
            String seconds = parts[2].substring(0, parts[2].indexOf(""));
            return degrees + "" + minutes + "" + seconds + "";
        } else {
            return value;
        }
    }

    /**
     * The coordinate facets take precedence over the numeric range, and the first facet is tested
     * first; each text starts at its second character.
     */
    private String describeConstraint(DoubleRangeValue range, boolean includeStep, RamlProperty attribute) {
        if (attribute.hasTrueFacetAttribute(FIRST_CONSTRAINT_FACET)) {
            String altitude = CoordinateUtil.formatCoordinates(FIRST_CONSTRAINT_FORMAT);
            return altitude.substring(1, altitude.indexOf(""));
        } else if (attribute.hasTrueFacetAttribute(SECOND_CONSTRAINT_FACET)) {
            String coordinates = CoordinateUtil.formatCoordinates(SECOND_CONSTRAINT_FORMAT);
            return coordinates.substring(1, coordinates.indexOf(""));
        }
        else {
            return describeRange(range, includeStep);
        }
    }

    /**
     * Whole bounds print without a trailing ".0"; e.g. min 0.0, max 100.0, step 0.5 print as 0,
     * 100 and 0.5. A missing min or max prints the localized placeholder.
     */
    private String describeRange(DoubleRangeValue range, boolean includeStep) {
        Number min = asWholeNumber(range.getMin());
        Number max = asWholeNumber(range.getMax());
        Number step = asWholeNumber(range.getStep());
        StringBuilder builder = new StringBuilder();
        builder.append(messages.getString(TITLE_MIN)).append(" ");
        builder.append(min != null ? (Object) min : (Object) messages.getString(NONE)).append(MIN_SUFFIX);
        builder.append(messages.getString(TITLE_MAX)).append(" ");
        builder.append(max != null ? (Object) max : (Object) messages.getString(NO_MAX));
        if (includeStep && step != null) {
            builder.append(STEP_SEPARATOR).append(messages.getString(TITLE_STEP));
            builder.append(" ").append(step);
        }
        return builder.toString();
    }

    /**
     * Uses SystemUtil's approximate equality rather than exact comparison; an empty list gives
     * false, and a null list or a null tagged value throws NullPointerException.
     */
    public static boolean containsEquivalent(double value, List<TaggedValue<Double>> numbers) {
        for (TaggedValue<Double> booked : numbers) {
            Double number = booked.getValue();
            if (SystemUtil.approxEquals(number.doubleValue(), value)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Returns a Long for whole values, and otherwise the same Double, null included.
     */
    private Number asWholeNumber(Double number) {
        if (number != null && isWhole(number)) {
            return number.longValue();
        } else {
            return number;
        }
    }

    /**
     * Whole when floor leaves the value unchanged; e.g. 3.0 is whole and -2.5 is not. NaN is never
     * whole, and a null argument throws NullPointerException.
     */
    private boolean isWhole(Double number) {
        return Math.floor(number.doubleValue()) == number.doubleValue();
    }

    /**
     * Only the message bundle is rebuilt; the formatter and separator come back from the stream.
     */
    private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException {
        in.defaultReadObject();
        messages = MessageBundleFactory.getInstance().getBundle(getClass());
    }
}
