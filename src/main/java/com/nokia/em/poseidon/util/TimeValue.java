package com.nokia.em.poseidon.util;

import java.util.concurrent.TimeUnit;

/**
 * The hours, minutes and seconds parts of a time value being edited, and the
 * total built from them.
 */
public class TimeValue {

    /**
     * Fixed at construction.
     */
    private final boolean enabled;
    /**
     * first, second and third hold hours, minutes and seconds as typed; they may be null.
     */
    private String first;
    private String second;
    private String third;
    /**
     * The empty flags are set apart from the parts; nothing here derives them from the part
     * strings.
     */
    private boolean firstEmpty;
    private boolean secondEmpty;
    private boolean thirdEmpty;
    private boolean alternativeUnit;
    private String result;

    /**
     * @param enabled whether a total is built from the parts
     */
    public TimeValue(boolean enabled) {
        this.enabled = enabled;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public String getFirst() {
        return first;
    }

    public void setFirst(String first) {
        this.first = first;
    }

    public String getSecond() {
        return second;
    }

    public void setSecond(String second) {
        this.second = second;
    }

    public String getThird() {
        return third;
    }

    public void setThird(String third) {
        this.third = third;
    }

    public void setFirstEmpty(boolean firstEmpty) {
        this.firstEmpty = firstEmpty;
    }

    public void setSecondEmpty(boolean secondEmpty) {
        this.secondEmpty = secondEmpty;
    }

    public void setThirdEmpty(boolean thirdEmpty) {
        this.thirdEmpty = thirdEmpty;
    }

    /**
     * @param alternativeUnit true when the total is counted in milliseconds instead of seconds
     */
    public void setAlternativeUnit(boolean alternativeUnit) {
        this.alternativeUnit = alternativeUnit;
    }

    /**
     * Returns the unit the total is counted in.
     */
    public TimeUnit getUnit() {
        // Fits TimeUnitConverter.toTotalUnits: MILLISECONDS multiplies the seconds by 1000,
        // SECONDS by 1.
        return alternativeUnit ? TimeUnit.MILLISECONDS : TimeUnit.SECONDS;
    }

    public void setResult(String result) {
        this.result = result;
    }
}
