package com.nokia.em.poseidon.util;

import java.math.BigDecimal;
import java.util.concurrent.TimeUnit;

/**
 * Joins hours, minutes and seconds into one count of a time unit.
 */
public final class TimeUnitConverter {

    private TimeUnitConverter() {
    }

    /**
     * Returns hours, minutes and seconds (blank parts count as 0) as a whole
     * number of the given unit; seconds may have decimals.
     */
    public static String toTotalUnits(String hours, String minutes, String seconds, TimeUnit unit) {
        // A non-numeric part throws NumberFormatException from BigDecimal.
        BigDecimal total = BigDecimal.ZERO;
        if (PathUtils.hasText(hours)) {
            total = total.add(new BigDecimal(hours.trim()).multiply(BigDecimal.valueOf(3600)));
        }
        if (PathUtils.hasText(minutes)) {
            total = total.add(new BigDecimal(minutes.trim()).multiply(BigDecimal.valueOf(60)));
        }
        if (PathUtils.hasText(seconds)) {
            total = total.add(new BigDecimal(seconds.trim()));
        }
        // For units coarser than seconds this factor is 0, so the result is 0.
        BigDecimal unitsPerSecond = BigDecimal.valueOf(unit.convert(1, TimeUnit.SECONDS));
        // Example: "1", "2", "3.5" in MILLISECONDS give 3723.5 s × 1000 = "3723500"; digits beyond
        // the unit are cut, not rounded.
        return total.multiply(unitsPerSecond).toBigInteger().toString();
    }
}
