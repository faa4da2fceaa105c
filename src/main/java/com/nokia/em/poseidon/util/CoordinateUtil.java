/*
 * Converts angles between a signed whole count of sub-degree units and separate degree, minute and
 * second strings, using BigDecimal arithmetic at a scale derived from UNITS_PER_DEGREE. splitAngle
 * breaks a unit count into three parts for an AngleReceiver, and toTotalUnits sums three parts
 * back into a unit count. Keys, labels and the unit factor are constants set once in the static
 * initializer.
 */
package com.nokia.em.poseidon.util;

import com.nokia.em.poseidon.frameworks.raml.Property;

import java.math.BigDecimal;
import java.math.BigInteger;
import java.math.RoundingMode;

public final class CoordinateUtil {
    public static final String LABEL_DEGREES;
    public static final String LABEL_MINUTES;
    public static final String LABEL_SECONDS;
    public static final String SYMBOL_DEGREES = "";
    public static final String SYMBOL_MINUTES = "";
    public static final String SYMBOL_SECONDS = "";
    public static final int MIN_DEGREES = 0;
    public static final int MAX_LATITUDE = 90;
    public static final int MAX_LONGITUDE = 180;
    public static final int DEGREES_STEP = 1;
    public static final int MIN_MINUTES = 0;
    public static final int MAX_MINUTES = 59;
    public static final int MINUTES_STEP = 1;
    public static final int SECONDS_SCALE = 2;
    public static final double MIN_SECONDS = 0.0;
    public static final double MAX_SECONDS = 59.99;
    public static final double SECONDS_STEP = 0.01;
    public static final String HEMISPHERE_NORTH = "";
    public static final String HEMISPHERE_SOUTH = "";
    public static final String HEMISPHERE_EAST = "";
    public static final String HEMISPHERE_WEST = "";
    public static final String DECIMAL_SEPARATOR = "";
    public static final BigDecimal UNITS_PER_DEGREE;
    public static final int DECIMAL_SCALE;
    public static final BigDecimal MINUTES_PER_DEGREE;
    public static final BigDecimal SECONDS_PER_DEGREE;
    public static final String COORDINATE_FORMAT;
    public static final int TYPE_LATITUDE = 1;
    public static final int TYPE_LONGITUDE = 2;
    private static final String[] STRINGS;

    static {
        COORDINATE_FORMAT = decode("");
        LABEL_DEGREES = decode("");
        LABEL_MINUTES = decode("");
        LABEL_SECONDS = decode("");
        String[] strings = new String[8];
        strings[0] = decode("");
        strings[1] = decode("");
        strings[2] = decode("");
        strings[3] = decode("");
        strings[4] = decode("");
        strings[5] = decode("");
        strings[6] = decode("");
        strings[7] = decode("");
        STRINGS = strings;
        // The last table entry must be numeric text, or class initialization fails with
        // NumberFormatException.
        UNITS_PER_DEGREE = new BigDecimal(STRINGS[7]);
        // This is the count of integer digits in UNITS_PER_DEGREE minus one; a whole number with
        // four digits (precision 4, scale 0) gives 3. toTotalUnits keeps that many fractional
        // digits in its minute and second quotients.
        DECIMAL_SCALE = CoordinateUtil.UNITS_PER_DEGREE.precision() - CoordinateUtil.UNITS_PER_DEGREE.scale() - 1;
        MINUTES_PER_DEGREE = new BigDecimal(60);
        SECONDS_PER_DEGREE = new BigDecimal(3600);
    }

    // Decodes a string constant by XOR with a repeating five-value key.
    private static String decode(String text) {
        char[] chars = text.toCharArray();
        int index = 0;
        while (index < chars.length) {
            int key;
            switch (index % 5) {
                case 0:
                    key = 98;
                    break;
                case 1:
                    key = 108;
                    break;
                case 2:
                    key = 19;
                    break;
                case 3:
                    key = 12;
                    break;
                default:
                    key = 102;
                    break;
            }
            chars[index] = (char) (chars[index] ^ key);
            index++;
        }
        return new String(chars).intern();
    }

    public static String formatCoordinates(String key) {
        StringBuilder sb = new StringBuilder();
        sb.append("");
        // Both halves use the same coordinate type and differ only in the bound key, with
        // STRINGS[5] between them.
        sb.append(CoordinateUtil.formatPart(STRINGS[4], key));
        sb.append(STRINGS[5]);
        sb.append(CoordinateUtil.formatPart(STRINGS[6], key));
        sb.append("");
        return sb.toString();
    }

    /**
     * Picks the degree figure by bound key. The STRINGS[3] key gives 0, and the STRINGS[2] key
     * gives 90 for a STRINGS[0] type, 180 for a STRINGS[1] type and 0 for any other type. An
     * unmatched key adds no degree figure, and minutes and seconds are always written as 0.
     */
    private static String formatPart(String key, String keyType) {
        int guard = OptionParser.parseGuard;
        StringBuilder sb = new StringBuilder();
        boolean minimum = STRINGS[3].equals(key);
        if (minimum) {
            sb.append(0);
        }
        // With the guard set, the later checks also run after an earlier match
        if ((!minimum || guard != 0) && STRINGS[2].equals(key)) {
            int degrees = 0;
            boolean latitude = STRINGS[0].equals(keyType);
            if (latitude) {
                degrees = MAX_LATITUDE;
            }
            if ((!latitude || guard != 0) && STRINGS[1].equals(keyType)) {
                degrees = MAX_LONGITUDE;
            }
            sb.append(degrees);
        }
        sb.append("");
        sb.append(0);
        sb.append("");
        sb.append(0);
        sb.append("");
        return sb.toString();
    }

    /**
     * Works on the absolute value, so the sign never reaches the receiver. For a quotient of
     * 12.5125 degrees, the degrees are 12. The fraction 0.5125 times 60 is 30.75, giving 30
     * minutes. The remaining 0.75 times 60 is 45, truncated with DOWN to the two-place seconds
     * 45.00.
     */
    public static void splitAngle(String totalUnits, AngleReceiver angleReceiver) {
        BigDecimal convTotalUnits = new BigDecimal(totalUnits);
        // A divide without a scale throws ArithmeticException when the exact quotient does not
        // terminate.
        BigDecimal divTotalUnits = convTotalUnits.divide(UNITS_PER_DEGREE);
        BigDecimal absTotalUnits = divTotalUnits.abs();
        BigInteger degrees = absTotalUnits.toBigInteger();
        angleReceiver.setDegrees(degrees.toString());
        BigDecimal subDiff = absTotalUnits.subtract(new BigDecimal(degrees));
        BigDecimal mulInUnits = subDiff.multiply(MINUTES_PER_DEGREE);
        BigInteger minutes = mulInUnits.toBigInteger();
        angleReceiver.setMinutes(minutes.toString());
        BigDecimal subSec = mulInUnits.subtract(new BigDecimal(minutes));
        BigDecimal mulSecInUnits = subSec.multiply(MINUTES_PER_DEGREE);
        BigDecimal secondsDecimal = mulSecInUnits.setScale(SECONDS_SCALE, RoundingMode.DOWN);
        String secondsStr = secondsDecimal.toString();
        angleReceiver.setSeconds(secondsStr);
    }

    /**
     * Inverse of splitAngle; a part for which PathUtils.hasText is false counts as zero, and
     * non-numeric text throws NumberFormatException. For 12, 30 and 45, the seconds part is
     * 45/3600 = 0.0125 and the minutes part is 30/60 = 0.5, giving 12.5125 degrees before scaling.
     */
    public static String toTotalUnits(String degreesStr, String minStr, String secondsStr, boolean revertSign) {
        BigDecimal secondsDec = BigDecimal.ZERO;
        BigDecimal minDec = BigDecimal.ZERO;
        BigDecimal degreesDec = BigDecimal.ZERO;
        if (PathUtils.hasText(degreesStr)) {
            degreesDec = new BigDecimal(degreesStr);
        }
        if (PathUtils.hasText(minStr)) {
            minDec = new BigDecimal(minStr);
        }
        if (PathUtils.hasText(secondsStr)) {
            secondsDec = new BigDecimal(secondsStr);
        }
        // Both quotients round up with CEILING at DECIMAL_SCALE places, so a repeating fraction
        // such as 1/60 ends slightly high rather than low.
        BigDecimal secPart = secondsDec.divide(SECONDS_PER_DEGREE, DECIMAL_SCALE, RoundingMode.CEILING);
        BigDecimal minPart = minDec.divide(MINUTES_PER_DEGREE, DECIMAL_SCALE, RoundingMode.CEILING);
        BigDecimal degrees = secPart.add(minPart).add(degreesDec);
        BigDecimal calcDegUnits = degrees.multiply(UNITS_PER_DEGREE);
        // Negation comes before truncation, and toBigInteger truncates toward zero, so a negated
        // value keeps the same magnitude as the positive one.
        if (revertSign) {
            calcDegUnits = calcDegUnits.negate();
        }
        BigInteger toBigInt = calcDegUnits.toBigInteger();
        return toBigInt.toString();
    }

    /**
     * Gives an empty string when the property is null or its text fails PathUtils.hasText, and
     * otherwise the string form of its value.
     */
    public static String formatNullable(Property property) {
        String formatted = "";
        if (property != null && PathUtils.hasText(property.getText())) {
            formatted = String.valueOf(property.getValue());
        }
        return formatted;
    }

    private CoordinateUtil() {
    }
}
